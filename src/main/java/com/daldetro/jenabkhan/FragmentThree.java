/*
 * Lists the songs from MainActivity.MusicsItem and plays a tapped one with a single MediaPlayer
 * owned by the fragment. When the file is not in the Music folder and a Wi-Fi or mobile connection
 * is up, it starts a TaskMusic download registered with TaskHelperMusic; otherwise it shows a
 * toast asking for an internet connection.
 */
package com.daldetro.jenabkhan;

import android.app.Fragment;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

/**
 * The songs and clips: a tap plays the clip from the Music folder, or downloads it first when it
 * is not there yet.
 */
public class FragmentThree extends Fragment {
    public static final String ITEM_NAME = "آهنگها و تیکه ها";

    ListView musicList;
    CustomMusicPlayerAdapter adapter;
    /**
     * One player serves the whole fragment, so starting a song stops the one before it.
     */
    MediaPlayer player = new MediaPlayer();
    /**
     * Built when the fragment is created, so it uses the external storage directory of that
     * moment.
     */
    String MusicPath = Environment.getExternalStorageDirectory().toString() + "/JenabKhanDaldetro/Music/";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_layout_three, container, false);
        getActivity().getActionBar().setTitle(ITEM_NAME);

        musicList = (ListView) rootView.findViewById(R.id.musicListView);
        adapter = new CustomMusicPlayerAdapter(getActivity(), MainActivity.MusicsItem);
        musicList.setAdapter(adapter);
        musicList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes MusicsItem directly, so the adapter must show that list in
                // the same order.
                MusicItem item = MainActivity.MusicsItem.get(position);
                if (new File(MusicPath + item.getAddress()).exists()) {
                    try {
                        // reset returns a player that has already played to its idle state, which
                        // setDataSource requires before it accepts a new source.
                        player.reset();
                        player.setDataSource(MusicPath + item.getAddress());
                        // prepare is synchronous and reads the file on the UI thread.
                        player.prepare();
                        player.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (new WIFIInternetConnectionDetector(getActivity()).checkWifiInternetConn()
                        || new MobileInternetConnectionDetector(getActivity()).checkMobileInternetConn()) {
                    // Registered under the fixed key "task", so a new download replaces the
                    // previous entry in the helper's map.
                    TaskMusic t = new TaskMusic(item, 2, 0);
                    TaskHelperMusic.getInstance().addTask("task", t, getActivity());
                    t.execute(item.getUrl());
                } else {
                    Toast.makeText(getActivity(), "برای بارگذاری نیاز به اینترنت هست.لطفا اینترنت خودراوصل کنید.", Toast.LENGTH_LONG).show();
                }
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player.isPlaying()) {
            // Playback is paused when the fragment is destroyed, so a song does not keep playing
            // after the user leaves the list.
            player.pause();
        }
    }
}
