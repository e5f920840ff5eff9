/*
 * Binds ItemElement entries into the shared row layout and, on a tap, hands Main2Activity.oxut the
 * whole list as parallel title and link lists together with the tapped index. The info method is
 * the one hook a subclass changes, and CustomListAdapterForParty overrides it. Two helpers for
 * okdownload are nested here. GlobalTaskManager is one process-wide UnifiedListenerManager through
 * which tasks are enqueued and listeners attached. CancelReceiver cancels one task when a
 * broadcast names its URL.
 */
package com.selsavan.muzika;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.UnifiedListenerManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

// Video-site rows (thumbnail, title, duration/author/date/views); a tap plays the list from that row.
public class AdapterForGenDownDetail extends ArrayAdapter<ItemElement> {
    /**
     * Filled only in the constructor, in item order, so titles.get(i) and links.get(i) always
     * belong to item i.
     */
    private final ArrayList<String> titles = new ArrayList<>();
    private final ArrayList<String> links = new ArrayList<>();

    public AdapterForGenDownDetail(Context context, ArrayList<ItemElement> items) {
        super(context, 0, items);
        for (ItemElement e : items) {
            titles.add(e.getTitle());
            links.add(e.getLink());
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given. Every field and the click listener are set
        // again below, so nothing from the row's previous item survives.
        View v = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.row, parent, false);
        ItemElement e = getItem(position);
        // Picasso loads the thumbnail into the row's image view without blocking the list.
        Picasso.with(getContext()).load(e.getImage()).into((ImageView) v.findViewById(R.id.image));
        ((TextView) v.findViewById(R.id.title)).setText(e.getTitle());
        ((TextView) v.findViewById(R.id.info)).setText(info(e));
        // A new listener on every bind captures this call's position. The context must be a
        // Main2Activity, or the cast fails on tap. The last argument is false here, while the
        // downloaded-file adapter passes true.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Main2Activity) getContext()).oxut(titles, links, position, false);
            }
        });
        return v;
    }

    /**
     * Package-private so subclasses can replace it. For example, duration 3:45, author A, date D
     * and views 120 give "3:45 | A | D | 120".
     */
    String info(ItemElement e) {
        return e.getDuration() + " | " + e.getAuthor() + " | " + e.getDate() + " | " + e.getViews();
    }

    // One app-wide okdownload listener manager.
    public static class GlobalTaskManager {
        /**
         * Created eagerly when the class loads, so getImpl never returns null.
         */
        private static final GlobalTaskManager IMPL = new GlobalTaskManager();
        private final UnifiedListenerManager manager = new UnifiedListenerManager();

        public static GlobalTaskManager getImpl() {
            return IMPL;
        }

        /**
         * Registers the listener and enqueues the task in one call. Listeners added later through
         * attachListener receive the same task's callbacks.
         */
        public void enqueueTask(DownloadTask task, DownloadListener listener) {
            manager.enqueueTaskWithUnifiedListener(task, listener);
        }

        public void attachListener(DownloadTask task, DownloadListener listener) {
            manager.attachListener(task, listener);
        }

        /**
         * After this call, the manager drops every listener for that id once its task ends.
         */
        public void addAutoRemoveListenersWhenTaskEnd(int id) {
            manager.addAutoRemoveListenersWhenTaskEnd(id);
        }
    }

    // Cancels its task on a cancel broadcast that carries the task's URL.
    public static class CancelReceiver extends BroadcastReceiver {
        private final DownloadTask task;

        public CancelReceiver(DownloadTask task) {
            this.task = task;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Calls equals on the task's URL, so a broadcast without the extra yields null and
            // simply does not match.
            if (task.getUrl().equals(intent.getStringExtra("url"))) {
                task.cancel();
            }
        }
    }
}
