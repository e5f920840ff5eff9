// Stand-in for the maker's andialog OnClickButtonListener.
package com.erish.andialog;

public interface OnClickButtonListener {
    void onClickButton(int which);
}
