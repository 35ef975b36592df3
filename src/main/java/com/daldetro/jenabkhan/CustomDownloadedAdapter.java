/*
 * Shows VideoItem entries as rows with a name in a custom font and a small thumbnail made from the
 * video file at each item's download address. Besides binding, it keeps a set of selected
 * positions that callers change through toggleSelection, selectView and removeSelection and read
 * through getSelectedCount and getSelectedIds. Each selection change, and each remove, triggers a
 * redraw.
 */
package com.daldetro.jenabkhan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class CustomDownloadedAdapter extends ArrayAdapter<VideoItem> {

    Context context;
    int layoutResID;
    List<VideoItem> videoItemList;
    VideoItem dItem;
    ProgressDialog pDialog;
    /**
     * Keys are list positions; only selected positions are stored, each mapped to true, so size()
     * equals the number of selected rows.
     */
    private SparseBooleanArray mSelectedItemsIds;
    
    public CustomDownloadedAdapter(Context context, int layoutResourceID, List<VideoItem> listItems) {
        super(context, layoutResourceID, listItems);
        mSelectedItemsIds = new SparseBooleanArray();
        this.context = context;
        this.videoItemList = listItems;
        this.layoutResID = layoutResourceID;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        VideoItemHolder VideoHolder = null;

        if(view == null)
        {
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            VideoHolder = new VideoItemHolder();

            view = inflater.inflate( layoutResID, parent, false);

            VideoHolder.VideoName = (TextView)view.findViewById(R.id.title_video_dl);
            Typeface typeFaceTextView = Typeface.createFromAsset(getContext().getAssets(),  "fonts/koodak.ttf");
            VideoHolder.VideoName.setTypeface(typeFaceTextView);

            VideoHolder.videoView = (ImageView)view.findViewById(R.id.videoView_dl);

            view.setTag(VideoHolder);
        }
        else
        {
            VideoHolder = (VideoItemHolder)view.getTag();
        }

        dItem = videoItemList.get(position);
        VideoHolder.VideoName.setText(dItem.getVideoName());

        Bitmap bmThumbnail;

        // The thumbnail is decoded from the video file on every bind, recycled rows included;
        // createVideoThumbnail returns null when it cannot read the file, which leaves the image
        // view empty.
        bmThumbnail = ThumbnailUtils.createVideoThumbnail(dItem.getAddressDL(), MediaStore.Video.Thumbnails.MICRO_KIND);
        VideoHolder.videoView.setImageBitmap(bmThumbnail);
        // Return the completed view to render on screen
        return view;

    }

    /**
     * Removes the object from the list passed to the constructor, then redraws.
     */
    @Override
    public void remove(VideoItem object) {
        videoItemList.remove(object);
        notifyDataSetChanged();
    }

    public List<VideoItem> getItemList() {
        return videoItemList;
    }

    /**
     * get returns false for an absent key, so an unselected position becomes selected and a
     * selected one is cleared; toggling position 3 twice leaves it unselected.
     */
    public void toggleSelection(int position) {
        selectView(position, !mSelectedItemsIds.get(position));
    }

    /**
     * Replaces the array instead of clearing it, so an array returned earlier by getSelectedIds
     * keeps its old entries.
     */
    public void removeSelection() {
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    /**
     * Deleting rather than storing false keeps only true entries, which getSelectedCount relies
     * on.
     */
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

    /**
     * Returns the live array, so changes made by the caller change the adapter's selection.
     */
    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }

    private static class VideoItemHolder
    {
        TextView VideoName;
        ImageView videoView;

    }

}
