/*
 * Lists stored adverts: onCreateView reads all rows from DataBase.getAllAdv, turns each into a
 * VideoItem holding the row's id and title, and shows them through CustomAdveristingAdapter.
 * Tapping a row opens AdveristActivity with that advert's id. The list is built in reverse of the
 * order getAllAdv returns.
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

import com.daldetro.backend.DataBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentAdv extends Fragment {
    public static final String ITEM_NAME = "\u067e\u06cc\u063a\u0627\u0645 \u0647\u0627";
    ListView videoList;

    CustomAdveristingAdapter adapter;
    List<VideoItem> dataList;

    DataBase _adveristement;
    ArrayList<HashMap<String, String>> ListAdvs = new ArrayList<HashMap<String, String>>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_layout_two, container, false);
        getActivity().getActionBar().setTitle(ITEM_NAME);

        videoList = (ListView) rootView.findViewById(R.id.videoListView);
        // A null divider with zero height removes the separators between rows.
        videoList.setDivider(null);
        videoList.setDividerHeight(0);

        _adveristement = new DataBase(getActivity());
        // Each map needs "id" and "title" keys, and its id must parse as an integer.
        ListAdvs = _adveristement.getAllAdv();
        // A NullPointerException, such as from a null result list, is swallowed and the list is
        // left without an adapter.
        try {
            dataList = new ArrayList<>();

            // Walks from the last row down, so stored rows A, B, C appear as C, B, A.
            for (int i = ListAdvs.size() - 1; i >= 0; i--) {
                // The address is left empty; only the id and title are used here.
                dataList.add(new VideoItem((Integer.parseInt(ListAdvs.get(i).get("id"))), ListAdvs.get(i).get("title"), ""));
            }

            adapter = new CustomAdveristingAdapter(getActivity(), R.layout.custom_list_adv, dataList);
            videoList.setAdapter(adapter);
            videoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent myIntent = new Intent(getActivity(), AdveristActivity.class);
                    // The position indexes dataList, the same list and order the adapter shows,
                    // and the item's id is sent under the extra "numadverist".
                    myIntent.putExtra("numadverist", dataList.get(position).getIid());
                    getActivity().startActivity(myIntent);
                }
            });
        } catch (NullPointerException e) {

        }

        return rootView;
    }

}
