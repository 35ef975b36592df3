/*
 * Builds four lists of favourite items from MainActivity's static content and status lists, gives
 * each list its own adapter, and sets up action bar tabs that swap the adapter on the one
 * ListView. A status entry is found by item id minus one, so each status list must be ordered by
 * id starting from 1. Questions are turned into VideoItem pairs of the question text and its right
 * answer.
 */
package com.daldetro.jenabkhan;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The favourite questions, videos, songs and pictures, one action bar tab each. Only the
 * in-memory status lists change here; MainActivity saves them.
 */
public class FragmentFavorite extends Fragment implements ActionBar.TabListener {
    public static final String ITEM_NAME = "مورد علاقه ها";
    String[] tabNames = {"سوال ها", "ویدیوها", "آهنگ ها", "عکس ها"};

    ListView favList;
    /**
     * Indexed by tab position, from 0 for questions to 3 for pictures, in the same order as
     * tabNames.
     */
    ListAdapter[] adapters = new ListAdapter[4];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_layout_two, container, false);
        favList = (ListView) rootView.findViewById(R.id.videoListView);

        List<VideoItem> terms = new ArrayList<VideoItem>();
        List<VideoItem> videos = new ArrayList<VideoItem>();
        List<MusicItem> musics = new ArrayList<MusicItem>();
        List<MusicItem> pictures = new ArrayList<MusicItem>();
        // A null list or an out-of-range id throws; the catch then leaves each list with what it
        // had collected so far, and the tabs are still built.
        try {
            for (int i = 0; i < MainActivity.TermsItem.size(); i++) {
                TermDbObj term = MainActivity.TermsItem.get(i);
                // Ids are 1-based, so id 1 reads status entry 0; an item whose id is past the end
                // of its status list throws here.
                if (MainActivity.StatusTerms.get(term.get_id() - 1).get_sfav() == 1) {
                    String[] answers = {term.get_ans1(), term.get_ans2(), term.get_ans3()};
                    // get_cor is 1-based: a value of 2 picks answers[1], the second answer.
                    terms.add(new VideoItem(term.get_id(), term.get_qus(), answers[term.get_cor() - 1]));
                }
            }
            for (VideoItem video : MainActivity.VideosItem) {
                if (MainActivity.StatusVideos.get(video.getIid() - 1).get_sfav() == 1) {
                    videos.add(video);
                }
            }
            for (MusicItem music : MainActivity.MusicsItem) {
                if (MainActivity.StatusMusics.get(music.getIid() - 1).get_sfav() == 1) {
                    musics.add(music);
                }
            }
            for (MusicItem picture : MainActivity.PicturesItem) {
                if (MainActivity.StatusPictures.get(picture.getIid() - 1).get_sfav() == 1) {
                    pictures.add(picture);
                }
            }
        } catch (RuntimeException e) {
        }
        adapters[0] = new CustomTermAdapter(getActivity(), R.layout.custom_list_term, terms);
        adapters[1] = new CustomVideoAdapter(getActivity(), R.layout.custom_list_video, videos, 4);
        adapters[2] = new CustomMusicAdapter(getActivity(), R.layout.custom_list_muisc_player, musics);
        adapters[3] = new CustomPictureAdapter(getActivity(), R.layout.custom_grid_picture, pictures);

        ActionBar actionBar = getActivity().getActionBar();
        actionBar.setTitle(ITEM_NAME);
        // Tabs from an earlier visit are removed first, or each new view would add four more.
        actionBar.removeAllTabs();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        for (String tabName : tabNames) {
            // Adding the first tab selects it and calls onTabSelected, so favList and the adapters
            // must already be set by this point.
            actionBar.addTab(actionBar.newTab().setText(tabName).setTabListener(this));
        }
        return rootView;
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // The tab position picks the adapter; positions run from 0 to 3 in the order the tabs were
        // added.
        favList.setAdapter(adapters[tab.getPosition()]);
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }
}
