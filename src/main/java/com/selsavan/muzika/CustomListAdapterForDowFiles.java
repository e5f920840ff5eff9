/*
 * Binds FileElement entries into the shared row layout. On a tap it hands Main2Activity.oxut
 * parallel lists of names and paths with the tapped index, passing true as the last argument where
 * the site adapters pass false.
 */
package com.selsavan.muzika;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

// Downloaded-file rows (name and date, no image); a tap plays the files from that row.
public class CustomListAdapterForDowFiles extends ArrayAdapter<FileElement> {
    /**
     * Filled only in the constructor, in list order, so names.get(i) and paths.get(i) describe the
     * same file.
     */
    private final ArrayList<String> names = new ArrayList<>();
    private final ArrayList<String> paths = new ArrayList<>();

    public CustomListAdapterForDowFiles(Context context, List<FileElement> files) {
        super(context, 0, files);
        for (FileElement f : files) {
            names.add(f.getName());
            paths.add(f.getPath());
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.row, parent, false);
        // Hidden on every bind, new or recycled, because these rows have no thumbnail while the
        // layout is shared with the site adapters.
        v.findViewById(R.id.image).setVisibility(View.GONE);
        ((TextView) v.findViewById(R.id.title)).setText(getItem(position).getName());
        ((TextView) v.findViewById(R.id.info)).setText(getItem(position).getDate());
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Main2Activity) getContext()).oxut(names, paths, position, true);
            }
        });
        return v;
    }
}
