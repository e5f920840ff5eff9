/*
 * Shows category titles in a plain ArrayAdapter and adds each row's image by position. On a tap it
 * stores the position in the static Main2Activity.katindex before calling pose with the position
 * and the full link and title lists.
 */
package com.selsavan.muzika;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

// The categories (images "1", titles "2", links "3"); a tap opens that category.
public class SampleFragmentKatsek extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list, container, false);
        // The three lists are read at the same position, so they must be parallel and images must
        // be at least as long as titles.
        final ArrayList<String> images = getArguments().getStringArrayList("1");
        final ArrayList<String> titles = getArguments().getStringArrayList("2");
        final ArrayList<String> links = getArguments().getStringArrayList("3");
        ((ListView) v.findViewById(R.id.list)).setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.row, R.id.title, titles) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // The base adapter inflates or reuses the row and sets R.id.title to the title
                // string; only the image and the click handling are added here.
                View row = super.getView(position, convertView, parent);
                Picasso.with(getContext()).load(images.get(position)).into((ImageView) row.findViewById(R.id.image));
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Main2Activity.katindex = position;
                        ((Main2Activity) getActivity()).pose(position, links, titles);
                    }
                });
                return row;
            }
        });
        return v;
    }
}
