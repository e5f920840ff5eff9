package com.selsavan.muzika;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.liulishuo.okdownload.DownloadTask;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

// Music-site rows (icon, title, time and size); a tap plays the list from that row.
public class CustomListAdapterForParty extends ArrayAdapter<ItemElement> {
    private final ArrayList<String> titles = new ArrayList<>();
    private final ArrayList<String> links = new ArrayList<>();

    public CustomListAdapterForParty(Context context, ArrayList<ItemElement> items) {
        super(context, 0, items);
        for (ItemElement e : items) {
            titles.add(e.getTitle());
            links.add(e.getLink());
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.row, parent, false);
        ItemElement e = getItem(position);
        Picasso.with(getContext()).load(e.getImage()).into((ImageView) v.findViewById(R.id.image));
        ((TextView) v.findViewById(R.id.title)).setText(e.getTitle());
        ((TextView) v.findViewById(R.id.info)).setText(e.getDuration() + " " + e.getViews());
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Main2Activity) getContext()).oxut(titles, links, position, false);
            }
        });
        return v;
    }

    public static class CancelReceiver extends AdapterForGenDownDetail.CancelReceiver {
        public CancelReceiver(DownloadTask task) {
            super(task);
        }
    }
}
