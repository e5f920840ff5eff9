/*
 * Fills three lists from the parcelable arguments keyed "1" to "3", each with its own
 * CustomListAdapterForParty.
 */
package com.selsavan.muzika;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

// Main screen: new releases ("1") and the two halves of the hits ("2", "3") from the music site.
public class FragmenParty2 extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_party2, container, false);
        // Position i maps to key i + 1, so list1 gets "1", list2 gets "2" and list3 gets "3".
        // Reordering this array changes which data each list shows.
        int[] ids = {R.id.list1, R.id.list2, R.id.list3};
        for (int i = 0; i < ids.length; i++) {
            ((ListView) v.findViewById(ids[i])).setAdapter(new CustomListAdapterForParty(getActivity(), getArguments().<ItemElement>getParcelableArrayList(String.valueOf(i + 1))));
        }
        return v;
    }
}
