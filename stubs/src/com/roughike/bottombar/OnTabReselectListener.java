// Stand-in for com.roughike.bottombar's OnTabReselectListener.
package com.roughike.bottombar;

import android.support.annotation.IdRes;

/**
 * Receives the id resource of a tab that is selected again.
 */
public interface OnTabReselectListener {
    void onTabReSelected(@IdRes int tabId);
}
