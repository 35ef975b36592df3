/*
 * Binds VideoItem rows with a title, a download button and a favourite button, and keeps a
 * position-keyed selection set. getView reads each item's favourite and download flags from
 * MainActivity.StatusVideos at index iid minus one. The favourite button flips that flag; the
 * download button checks Wi-Fi, then mobile data, and with a connection starts a Task for the
 * item, registered with TaskHelper. The fragment value from the constructor is handed to every
 * Task.
 */
package com.daldetro.jenabkhan;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class CustomVideoAdapter extends ArrayAdapter<VideoItem> {
    Context context;
    List<VideoItem> videoItemList;
    int layoutResID;
    /**
     * Passed unchanged to every Task started from a row.
     */
    private int fragment;
    VideoItem dItem;

    /**
     * One field shared by all rows. It holds the value from the last row bound or the last click;
     * the favourite listener first reloads it from the clicked row's status.
     */
    public int flagfav = 0;
    /**
     * Download flag of the row bound last; 0 shows the download button, any other value hides it.
     */
    private int flagid;
    /**
     * Result of the last connection check made by a download click.
     */
    Boolean isConnectionExist = false;
    private SparseBooleanArray mSelectedItemsIds = new SparseBooleanArray();

    public CustomVideoAdapter(Context context, int layoutResourceID, List<VideoItem> listItems, int fragment) {
        super(context, layoutResourceID, listItems);
        this.context = context;
        videoItemList = listItems;
        layoutResID = layoutResourceID;
        this.fragment = fragment;


    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Stays null if an exception hits before the view is assigned, and null is then returned.
        View view = null;
        try {
            VideoItemHolder VideoHolder;

            if (convertView == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                VideoHolder = new VideoItemHolder();

                view = inflater.inflate(layoutResID, parent, false);
                VideoHolder.VideoName = (TextView) view.findViewById(R.id.titleVideoTv);
                Typeface typeFaceTextView = Typeface.createFromAsset(getContext().getAssets(), "fonts/koodak.ttf");
                VideoHolder.VideoName.setTypeface(typeFaceTextView);

                VideoHolder.dl = (ImageButton) view.findViewById(R.id.dlImgBtn);

                VideoHolder.fav = (ImageButton) view.findViewById(R.id.favImgBtn);

                // Detached TextView holding the item's iid as text, read back by both click
                // listeners of this row.
                VideoHolder.ID = new TextView(context); // set the id in a TextView

                view.setTag(VideoHolder);
            } else {
                view = convertView;
                VideoHolder = (VideoItemHolder) view.getTag();
            }

            dItem = videoItemList.get(position);
            // If the status list has no entry at iid minus one, the exception is ignored and
            // flagfav and flagid keep the values of the previously bound row or last click.
            try {


                // For an item with iid 3 both flags come from StatusVideos.get(2).
                flagfav = MainActivity.StatusVideos.get(dItem.getIid() - 1).get_sfav();
                flagid = MainActivity.StatusVideos.get(dItem.getIid() - 1).get_sdl();

            } catch (IndexOutOfBoundsException e) {
            }
            setIconImageButton(flagfav, VideoHolder.fav, view);
            setVisibilityIcon(flagid, VideoHolder.dl);

            VideoHolder.VideoName.setText(dItem.getVideoName());
            VideoHolder.ID.setText(String.valueOf(dItem.getIid()));

            final VideoItemHolder holder = VideoHolder;
            VideoHolder.fav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the flag fresh from this row's status entry, because the shared field
                    // may hold another row's value.
                    flagfav = MainActivity.StatusVideos.get(Integer.parseInt(holder.ID.getText().toString()) - 1).get_sfav();
                    // Flips 0 to 1 and any other value to 0, redraws, then stores the new value in
                    // the same status entry.
                    if (flagfav == 0) {
                        flagfav = 1;
                        setIconImageButton(flagfav, holder.fav, v);
                        MainActivity.StatusVideos.get(Integer.parseInt(holder.ID.getText().toString()) - 1).set_sfav(flagfav);
                    } else {
                        flagfav = 0;
                        setIconImageButton(flagfav, holder.fav, v);
                        MainActivity.StatusVideos.get(Integer.parseInt(holder.ID.getText().toString()) - 1).set_sfav(flagfav);
                    }

                }
            });


            // Wi-Fi is tried first and mobile data only if it fails; both paths start the same
            // download.
            VideoHolder.dl.setOnClickListener(new View.OnClickListener() {
                @SuppressWarnings({"VisibleForTests", "deprecation"})

                @Override
                public void onClick(View v) {
                    isConnectionExist = (new WIFIInternetConnectionDetector(context)).checkWifiInternetConn();

                    if (isConnectionExist) {

                        // The Task gets the item at the captured position, the status index iid
                        // minus one and the fragment value, and is registered under the fixed key
                        // "task" with this activity before execute runs it on the item's download
                        // address.
                        Task t = new Task(videoItemList.get(position), Integer.parseInt(holder.ID.getText().toString()) - 1, fragment);
                        TaskHelper.getInstance().addTask("task", t, (Activity) context);
                        t.execute(new String[]{videoItemList.get(position).getAddressDL()});

                    } else {


                        // Only when this second check also fails is the toast shown instead of a
                        // download.
                        isConnectionExist = (new MobileInternetConnectionDetector(context)).checkMobileInternetConn();
                        if (isConnectionExist) {

                            Task t = new Task(videoItemList.get(position), Integer.parseInt(holder.ID.getText().toString()) - 1, fragment);
                            TaskHelper.getInstance().addTask("task", t, (Activity) context);
                            t.execute(new String[]{videoItemList.get(position).getAddressDL()});

                        } else
                            Toast.makeText(context, "\u0627\u0628\u062a\u062f\u0627 \u0628\u0647 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u0645\u062a\u0635\u0644 \u0634\u0648\u06cc\u062f", Toast.LENGTH_LONG).show();


                    }
                }

            });

            return view;
        } catch (NullPointerException | ArrayIndexOutOfBoundsException ex) {
            // A null reference or bad array index ends the bind early and returns the row as far
            // as it was built.
            return view;
        }

    }

    private static class VideoItemHolder {
        TextView VideoName;
        TextView ID;
        ImageButton dl;
        ImageButton fav;
    }

    /**
     * Flag 0 shows the download button; any other value removes it from the layout with GONE.
     */
    @SuppressWarnings("deprecation")
    @android.annotation.SuppressLint("NewApi")
    private void setVisibilityIcon(int flag, ImageButton imgbtn) {
        if (flag == 0)
            imgbtn.setVisibility(View.VISIBLE);
        else
            imgbtn.setVisibility(View.GONE);
    }

    /**
     * Draws the _un drawable for flag 0 and the _pr drawable otherwise, using
     * setBackgroundDrawable below Jelly Bean (API 16) where setBackground is missing.
     */
    @SuppressWarnings("deprecation")
    @android.annotation.SuppressLint("NewApi")
    private void setIconImageButton(int flagfav, ImageButton imgbtn, View view) {
        int sdk = Build.VERSION.SDK_INT;
        if (flagfav == 0)
            if (sdk < Build.VERSION_CODES.JELLY_BEAN)
                imgbtn.setBackgroundDrawable(view.getResources().getDrawable(R.mipmap.ic_btn_fav_un));
            else
                imgbtn.setBackground(view.getResources().getDrawable(R.mipmap.ic_btn_fav_un));
        else if (sdk < Build.VERSION_CODES.JELLY_BEAN)
            imgbtn.setBackgroundDrawable(view.getResources().getDrawable(R.mipmap.ic_btn_fav_pr));
        else
            imgbtn.setBackground(view.getResources().getDrawable(R.mipmap.ic_btn_fav_pr));
    }


    @Override
    public void remove(VideoItem object) {
        // Removes from the constructor's list and refreshes; selected positions are left as they
        // were.
        videoItemList.remove(object);
        notifyDataSetChanged();
    }

    public List<VideoItem> getItemList() {
        return videoItemList;
    }

    public void toggleSelection(int position) {
        // An absent position reads as false, so the first toggle selects it.
        selectView(position, !mSelectedItemsIds.get(position));
    }

    public void removeSelection() {
        // Replaces the array, so a reference taken earlier from getSelectedIds keeps the old
        // selection.
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public void selectView(int position, boolean value) {
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }

    public SparseBooleanArray getSelectedIds() {
        // Returns the live array rather than a copy.
        return mSelectedItemsIds;
    }
}
