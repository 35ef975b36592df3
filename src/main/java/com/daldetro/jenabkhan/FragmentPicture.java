/*
 * Shows the picture list in a grid, newest entry first, built from a reversed copy of
 * MainActivity.PicturesItem. Tapping a cell opens the fullscreen viewer when the file is already
 * under PicturePath; otherwise it starts a download task if Wi-Fi or mobile internet is available.
 * A long press starts a multi-select action mode: the mode listener keeps the adapter's selection
 * in step with the grid's checks, and the share action turns the selected entries into file URIs
 * for one send-multiple intent.
 */
package com.daldetro.jenabkhan;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FragmentPicture extends Fragment {

    GridView picList;
    /**
     * Directory on external storage that holds downloaded pictures; each item's address is
     * appended directly, so the trailing slash is required.
     */
    String PicturePath = Environment.getExternalStorageDirectory().toString() + "/JenabKhanDaldetro/Picture/";
    /**
     * Grid positions index this list, not MainActivity.PicturesItem, whose order is reversed.
     */
    List<MusicItem> dataList;
    CustomPictureAdapter adapter;
    /**
     * Set on each click by the connectivity checks and read right after.
     */
    private boolean isConnectionExist;
    public static final String ITEM_NAME = "عکس ها";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getActivity().getActionBar().setTitle(ITEM_NAME);

        View view = inflater.inflate(R.layout.fragment_layout_picture, container, false);

        try {
            picList = (GridView) view.findViewById(R.id.grid_view);
            dataList = new ArrayList<MusicItem>();
            // Walks the shared list from its end so the last entry shows first; with 3 entries
            // dataList holds originals 2, 1, 0, so grid position 0 maps to shared index 2.
            for (int i = MainActivity.PicturesItem.size() - 1; i >= 0; i--) {
                dataList.add(new MusicItem(MainActivity.PicturesItem.get(i).getIid(),
                        MainActivity.PicturesItem.get(i).getMusicName(),
                        MainActivity.PicturesItem.get(i).getAddress(),
                        MainActivity.PicturesItem.get(i).getUrl(),
                        MainActivity.PicturesItem.get(i).getType()));
            }

            adapter = new CustomPictureAdapter(getActivity(), R.layout.custom_grid_picture, dataList);

            picList.setAdapter(adapter);

            // In multiple-modal mode a long press starts the action mode, and later taps toggle
            // checks instead of reaching the item click listener.
            picList.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
            picList.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
                // Called for both checking and unchecking, so toggleSelection keeps the adapter's
                // set matching the grid; after two checks the title starts with "2".
                @Override
                public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                    // get the num of checked item
                    final int checkedCount = picList.getCheckedItemCount();

                    // set the CAB title according to num of checked items
                    mode.setTitle(checkedCount + " انتخاب");
                    // add or remove the selection

                    adapter.toggleSelection(position);
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    switch (item.getItemId()) {

                        case R.id.share:
                            ArrayList<Uri> fileUris = new ArrayList<Uri>();
                            // Keys are grid positions, that is, indexes into dataList.
                            SparseBooleanArray selected = adapter.getSelectedIds();
                            // Only keys whose value is true are shared; each position is mapped to
                            // its item's iid, and PicturesItem is read at iid minus one for the
                            // address, so iid 7 reads element 6.
                            for (int i = selected.size() - 1; i >= 0; i--) {
                                if (selected.valueAt(i)) {

                                    File fileToShare = new File(PicturePath + MainActivity.PicturesItem.get(dataList.get(selected.keyAt(i)).getIid() - 1).getAddress());
                                    Uri fileUri = Uri.fromFile(fileToShare);
                                    fileUris.add(fileUri);
                                }
                            }

                            Intent sharingIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                            sharingIntent.setType("text/plain");

                            sharingIntent.setType("image/*");
                            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.suggest_subject_fa));
                            sharingIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.suggest_msg_fa));
                            // The whole URI list goes into one EXTRA_STREAM so that a single send
                            // carries every selected picture.
                            sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM, fileUris);
                            startActivity(Intent.createChooser(sharingIntent, "ارسال با"));
                            // Finishing the mode leads to onDestroyActionMode, which clears the
                            // adapter's selection.
                            mode.finish();
                            return true;
                        default:
                            return false;
                    }
                }

                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    // The inflated menu must contain R.id.share for the share branch to run.
                    mode.getMenuInflater().inflate(R.menu.menu_share2, menu);
                    return true;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                    // remove selection
                    adapter.removeSelection();
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

                    // False tells the framework the menu was not changed.
                    return false;
                }
            });
            picList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    File pictureFile = new File(PicturePath + dataList.get(position).getAddress());
                    // A missing local file means the picture is not downloaded yet: Wi-Fi is
                    // checked first, mobile data only when Wi-Fi fails, and if both fail a toast
                    // asks for a connection.
                    if (!pictureFile.exists()) {
                        isConnectionExist = new WIFIInternetConnectionDetector(getActivity()).checkWifiInternetConn();
                        if (isConnectionExist) {

                            // The task is registered with the shared helper under the key "task"
                            // and then run with the item's URL.
                            TaskMusic t = new TaskMusic(dataList.get(position), 3, 1);
                            TaskHelperMusic.getInstance().addTask("task", t, getActivity());
                            t.execute(dataList.get(position).getUrl());
                        } else {

                            isConnectionExist = new MobileInternetConnectionDetector(getActivity()).checkMobileInternetConn();
                            if (isConnectionExist) {

                                TaskMusic t = new TaskMusic(dataList.get(position), 3, 1);
                                TaskHelperMusic.getInstance().addTask("task", t, getActivity());
                                t.execute(dataList.get(position).getUrl());
                            } else
                                Toast.makeText(getActivity(), "برای بارگذاری نیاز به اینترنت هست.لطفا اینترنت خودراوصل کنید." , Toast.LENGTH_LONG).show();
                        }
                    }
                    else {

                        // Passes the dataList position, which follows the reversed order, under
                        // the key "positonPicture"; the viewer must read that exact key.
                        Intent myIntent = new Intent(getActivity(), PictureFullscreenViewerActivity.class);
                        myIntent.putExtra("positonPicture", position);
                        getActivity().startActivity(myIntent);
                    }
                }

            });
        }
        catch (ArrayIndexOutOfBoundsException e){

        }
        catch (NullPointerException e){

        }
        catch (IndexOutOfBoundsException e){

        }
        // Reached even when setup throws one of the caught exceptions, in which case the grid may
        // be only partly wired.
        return view;
    }
}
