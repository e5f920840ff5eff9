/*
 * Wraps the ItemElement list under argument key "1" in an AdapterForGenDownDetail. FragmenM2
 * inherits this unchanged, so only the arguments a caller supplies tell the two screens apart.
 */
package com.selsavan.muzika;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

// Shows the top list (argument "1") from the video site; FragmenM2 shows the trends the same way.
public class FragmenM extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list, container, false);
        ((ListView) v.findViewById(R.id.list)).setAdapter(new AdapterForGenDownDetail(getActivity(), getArguments().<ItemElement>getParcelableArrayList("1")));
        return v;
    }
}
