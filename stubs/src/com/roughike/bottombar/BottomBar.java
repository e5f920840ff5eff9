// Stand-in for com.roughike.bottombar's BottomBar: a row of tabs read from a <tabs><tab .../></tabs> file.
package com.roughike.bottombar;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

public class BottomBar extends LinearLayout implements View.OnClickListener {
    private final List<BottomBarTab> tabs = new ArrayList<>();
    private int current;
    private OnTabSelectListener selectListener;
    private OnTabReselectListener reselectListener;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BottomBar);
        // Only bb_tabXmlResource is read here, unlike the library's BottomBar, which also honours
        // its other bb_ attributes such as colours, alphas and behaviour.
        int tabFile = a.getResourceId(R.styleable.BottomBar_bb_tabXmlResource, 0);
        a.recycle();
        XmlResourceParser parser = getResources().getXml(tabFile);
        try {
            for (int e = parser.next(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                if (e != XmlPullParser.START_TAG || !"tab".equals(parser.getName())) {
                    continue;
                }
                // Each tab takes only its id, icon and title here, while the library also reads
                // per-tab colours and badge settings from the tab file.
                BottomBarTab tab = new BottomBarTab(context,
                        parser.getAttributeResourceValue(null, "id", 0),
                        parser.getAttributeResourceValue(null, "icon", 0), parser.getAttributeValue(null, "title"));
                tab.setOnClickListener(this);
                addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
                tabs.add(tab);
            }
        } catch (Exception e) {
            throw new IllegalStateException("bad tab file", e);
        } finally {
            parser.close();
        }
        tabs.get(0).setSelected(true);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        selectListener = listener;
        listener.onTabSelected(getCurrentTab().getId());
    }

    public void setOnTabReselectListener(OnTabReselectListener listener) {
        reselectListener = listener;
    }

    public BottomBarTab getCurrentTab() {
        return tabs.get(current);
    }

    @Override
    public void onClick(View v) {
        int index = tabs.indexOf(v);
        if (index == current) {
            tabs.get(current).setSelected(true);
            if (reselectListener != null) {
                reselectListener.onTabReSelected(v.getId());
            }
            return;
        }
        tabs.get(current).setSelected(false);
        current = index;
        tabs.get(current).setSelected(true);
        if (selectListener != null) {
            selectListener.onTabSelected(v.getId());
        }
    }
}
