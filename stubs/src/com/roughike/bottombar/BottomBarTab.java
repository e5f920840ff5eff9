// Stand-in for com.roughike.bottombar's BottomBarTab: an icon over a title, coloured by selection.
package com.roughike.bottombar;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Colours and alpha are fixed constants in this stub, whereas the library takes them from the
 * bar's and tab's attributes.
 */
public class BottomBarTab extends LinearLayout {
    private static final int ACTIVE_COLOR = 0xFFD32F2F;
    private static final int INACTIVE_COLOR = 0xFF757575;
    private static final float INACTIVE_ALPHA = 0.6f;
    private final AppCompatImageView icon;
    private final TextView title;

    BottomBarTab(Context context, int id, int iconRes, String text) {
        super(context);
        setId(id);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                context.getResources().getDisplayMetrics());
        icon = new AppCompatImageView(context);
        icon.setId(R.id.bb_bottom_bar_icon);
        if (iconRes != 0) {
            icon.setImageResource(iconRes);
        }
        addView(icon, new LayoutParams(size, size));
        title = new TextView(context);
        title.setId(R.id.bb_bottom_bar_title);
        title.setText(text);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setSelected(false);
    }

    public int getInActiveColor() {
        return INACTIVE_COLOR;
    }

    public float getInActiveAlpha() {
        return INACTIVE_ALPHA;
    }

    /**
     * Colour and alpha change at once here, with no animation as the library gives on selection.
     */
    @Override
    public void setSelected(boolean selected) {
        int color = selected ? ACTIVE_COLOR : INACTIVE_COLOR;
        float alpha = selected ? 1f : INACTIVE_ALPHA;
        icon.setColorFilter(color);
        icon.setTag(R.id.bb_bottom_bar_color_id, color);
        title.setTextColor(color);
        icon.setAlpha(alpha);
        title.setAlpha(alpha);
        if (selected) {
            setScaleX(1f);
            setScaleY(1f);
        }
        super.setSelected(selected);
    }
}
