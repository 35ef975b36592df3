/*
 * Builds a list of the .mp4 files found in the JenabKhanDaldetro folder, opens a tapped file with
 * an ACTION_VIEW intent, and runs a multi-select action mode with delete and share commands. Check
 * changes in that mode call CustomDownloadedAdapter.toggleSelection, so the adapter's selection
 * set follows the list's checks, and onDestroyActionMode clears it. The selected positions are
 * used to index both the adapter and videoDownloadedList.
 */
package com.daldetro.jenabkhan;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists .mp4 files from the JenabKhanDaldetro folder on external storage. Long press starts
 * multi-select to delete or share files.
 */
public class FragmentDownloaded extends Fragment {
    public static final String ITEM_NAME = "\u062f\u0627\u0646\u0644\u0648\u062f \u0634\u062f\u0647 \u0647\u0627";

    ListView videoDlList;
    List<VideoItem> videoDownloadedList;
    CustomDownloadedAdapter adapter;
    /**
     * Stays null when the folder does not exist.
     */
    String[] fileList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_layout_three, container, false);
        getActivity().getActionBar().setTitle(ITEM_NAME);

        try {
            videoDlList = (ListView) rootView.findViewById(R.id.musicListView);
            videoDownloadedList = new ArrayList<>();
            File fullPath;
            // Ends in a slash, so each file name is appended directly to form its full path.
            String videoPath = Environment.getExternalStorageDirectory().toString() + "/JenabKhanDaldetro/";

            fullPath = new File(Environment.getExternalStorageDirectory() + "/JenabKhanDaldetro");

            // When the folder is missing, fileList stays null, the loop below throws
            // NullPointerException and the outer catch skips building the adapter.
            if (fullPath.isDirectory()) {
                fileList = fullPath.list();
            }

            for (int i = 0; i < fileList.length; i++) {
                // "clip.mp4", "a.b.mp4" and "clip.MP4" end in an mp4 part and are kept. A name
                // with no dot is skipped.
                String result[] = fileList[i].split("\\."); // split on the literal dot

                try {
                    if (result.length > 1 && result[result.length - 1].equalsIgnoreCase("mp4")) {
                        // Every downloaded item gets id 0. The name is the text before the last
                        // dot.
                        videoDownloadedList.add(new VideoItem(0, fileList[i].substring(0, fileList[i].lastIndexOf('.')), videoPath + fileList[i]));
                    }
                } catch (ArrayIndexOutOfBoundsException ex) {
                }

            }
            // If no file matched, the adapter gets an empty list.
            adapter = new CustomDownloadedAdapter(getActivity(), R.layout.custom_list_downloaded, videoDownloadedList);
            videoDlList.setAdapter(adapter);


        } catch (NullPointerException ex) {
        }


        // In this mode check changes go to the listener below instead of plain item clicks.
        videoDlList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        videoDlList.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                // Capture total checked items
                final int checkedCount = videoDlList.getCheckedItemCount();
                // Set the CAB title according to total checked items
                mode.setTitle(checkedCount + " \u0627\u0646\u062a\u062e\u0627\u0628");
                // Calls toggleSelection method from CustomDownloadedAdapter Class
                adapter.toggleSelection(position);
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                switch (item.getItemId()) {

                    case R.id.delete:
                        SparseBooleanArray selected = adapter.getSelectedIds();
                        // Captures all selected ids with a loop
                        for (int i = (selected.size() - 1); i >= 0; i--) {
                            // SparseBooleanArray keeps keys sorted, so walking from the last index
                            // removes higher positions first and lower ones still point at their
                            // items; with positions 1 and 3 selected, 3 goes before 1.
                            if (selected.valueAt(i)) {
                                // Taken before deletion so remove gets the item whose path is
                                // deleted.
                                VideoItem selecteditem = adapter.getItem(selected.keyAt(i));
                                // The file is deleted from storage; the item is removed from the
                                // list whether or not delete returned true.
                                try {
                                    File fileToDelete = new File(videoDownloadedList.get(selected.keyAt(i)).getAddressDL());
                                    boolean deleted = fileToDelete.delete();
                                    if (deleted) {
                                        Log.d("deletefile", videoDownloadedList.get(selected.keyAt(i)).getAddressDL());
                                    }

                                } catch (IndexOutOfBoundsException ex) {
                                }

                                // Remove selected items following the ids
                                adapter.remove(selecteditem);
                            }
                        }
                        // Close CAB
                        mode.finish();
                        return true;

                    case R.id.share:
                        // Collects a file Uri for every selected position, and all of them are
                        // sent together in EXTRA_STREAM.
                        ArrayList<Uri> videoUris = new ArrayList<Uri>();

                        SparseBooleanArray selected2 = adapter.getSelectedIds();
                        // Captures all selected ids with a loop
                        for (int i = (selected2.size() - 1); i >= 0; i--) {
                            if (selected2.valueAt(i)) {
                                File videoFileToShare = new File(videoDownloadedList.get(selected2.keyAt(i)).getAddressDL());
                                Uri videoURI = Uri.fromFile(videoFileToShare);
                                videoUris.add(videoURI);
                            }
                        }


                        final Intent sharingIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                        sharingIntent.setType("text/plain");
                        sharingIntent.setType("video/*");
                        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.suggest_subject_fa));
                        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.suggest_msg_fa));
                        sharingIntent.putExtra(Intent.EXTRA_STREAM, videoUris);
                        // createChooser lets the user pick the receiving app.
                        startActivity(Intent.createChooser(sharingIntent, "\u0627\u0631\u0633\u0627\u0644 \u0628\u0627"));

                        mode.finish();
                        return true;
                    default:
                        return false;
                }
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Inflate the menu for the CAB
                MenuInflater inflater = mode.getMenuInflater();
                inflater.inflate(R.menu.menu_share1, menu);
                // Returning true lets the action mode start with the inflated menu.
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Clears the adapter's selection whenever the mode ends, after a command or when
                // the user leaves it.
                adapter.removeSelection();
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Returning false tells the framework the menu was not changed.
                return false;
            }
        });


        videoDlList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Only an existing file is opened; its MIME type is guessed from the file name by
                // URLConnection, which can yield null for an unknown extension.
                File file = new File(videoDownloadedList.get(position).getAddressDL());
                if (file.exists()) {
                    Uri data1 = Uri.fromFile(file);
                    Intent intent = new Intent();
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    intent.setDataAndType(data1, URLConnection.guessContentTypeFromName(data1.toString()));
                    startActivity(intent);
                }

            }
        });

        return rootView;
    }
}
