/*
 * Fills two lists from the parcelable arguments "1" and "2", each with its own
 * CustomListAdapterForParty. A tap therefore passes on only the entries of the list it was made
 * in.
 */
package com.selsavan.muzika;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

// One category: latest ("1") and popular ("2") tracks, and a button back to the categories.
public class FragmenParty extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_party, container, false);
        ((ListView) v.findViewById(R.id.list1)).setAdapter(new CustomListAdapterForParty(getActivity(), getArguments().<ItemElement>getParcelableArrayList("1")));
        ((ListView) v.findViewById(R.id.list2)).setAdapter(new CustomListAdapterForParty(getActivity(), getArguments().<ItemElement>getParcelableArrayList("2")));
        // Looks up the activity at tap time, so the fragment must still be attached to a
        // Main2Activity when the button is pressed.
        v.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Main2Activity) getActivity()).kate();
            }
        });
        return v;
    }
}
