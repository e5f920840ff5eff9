/*
 * Asks Main2Activity for the playlist of its storage folder and turns each map into a FileElement.
 * The map keys read are file_name, file_path and file_date. The result is shown through
 * CustomListAdapterForDowFiles.
 */
package com.selsavan.muzika;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

// The downloaded .mp3 files, newest first.
public class FragmenFlist extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list, container, false);
        Main2Activity a = (Main2Activity) getActivity();
        ArrayList<HashMap<String, String>> songs = a.getPlayList(a.getParentFile(a).getAbsolutePath());
        ArrayList<FileElement> files = new ArrayList<>();
        // A null playlist leaves the list empty instead of failing, so the screen still appears.
        if (songs != null) {
            for (HashMap<String, String> s : songs) {
                files.add(new FileElement(s.get("file_name"), s.get("file_path"), s.get("file_date")));
            }
        }
        ((ListView) v.findViewById(R.id.list)).setAdapter(new CustomListAdapterForDowFiles(a, files));
        return v;
    }
}
