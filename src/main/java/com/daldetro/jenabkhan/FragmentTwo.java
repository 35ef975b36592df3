/*
 * Shows MainActivity.VideosItem in a CustomVideoAdapter and opens VideoPlayerActivity for a tapped
 * row.
 */
package com.daldetro.jenabkhan;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * The videos: each row can be marked favourite or downloaded, and a tap plays it.
 */
public class FragmentTwo extends Fragment {
    public static final String ITEM_NAME = "ویدیوها";

    ListView videoList;
    CustomVideoAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_layout_two, container, false);
        getActivity().getActionBar().setTitle(ITEM_NAME);

        videoList = (ListView) rootView.findViewById(R.id.videoListView);
        try {
            // If the constructor throws NullPointerException, the list is left without an adapter,
            // and the click listener below is still set.
            adapter = new CustomVideoAdapter(getActivity(), R.layout.custom_list_video, MainActivity.VideosItem, 1);
            videoList.setAdapter(adapter);
        } catch (NullPointerException e) {
        }
        videoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent myIntent = new Intent(getActivity(), VideoPlayerActivity.class);
                // VideoPlayerActivity reads the 1-based position.
                myIntent.putExtra("intVariableName", position + 1);
                getActivity().startActivity(myIntent);
            }
        });
        return rootView;
    }
}
