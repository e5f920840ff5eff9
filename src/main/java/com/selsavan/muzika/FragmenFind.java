/*
 * Inflates the shared list layout and gives the query and the still-empty ListView to
 * Main2Activity.search, which fills it. The fragment itself keeps no data.
 */
package com.selsavan.muzika;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

// Search results for the query in argument "search"; the activity fills the list.
public class FragmenFind extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list, container, false);
        ((Main2Activity) getActivity()).search(getArguments().getString("search"), (ListView) v.findViewById(R.id.list));
        return v;
    }
}
