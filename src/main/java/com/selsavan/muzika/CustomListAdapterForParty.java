/*
 * Reuses the parent adapter's binding and tap handling and changes only the info line. For
 * example, duration 3:12 and views 4 give "3:12 4".
 */
package com.selsavan.muzika;

import android.content.Context;

import com.liulishuo.okdownload.DownloadTask;

import java.util.ArrayList;

// Music-site rows (icon, title, time and size); a tap plays the list from that row.
public class CustomListAdapterForParty extends AdapterForGenDownDetail {
    public CustomListAdapterForParty(Context context, ArrayList<ItemElement> items) {
        super(context, items);
    }

    @Override
    String info(ItemElement e) {
        return e.getDuration() + " " + e.getViews();
    }

    /**
     * Adds nothing to the parent receiver; it matches the url extra against its task in the same
     * way.
     */
    public static class CancelReceiver extends AdapterForGenDownDetail.CancelReceiver {
        public CancelReceiver(DownloadTask task) {
            super(task);
        }
    }
}
