/*
 * Binds VideoItem rows to a layout with two texts and a favourite button, and keeps a set of
 * selected list positions. getView fills each row and reads and writes the favourite flag in
 * MainActivity.StatusTerms at index iid minus one, so that list must hold an entry for every bound
 * item's iid. setIconImageButton draws the button for a flag value. The selection methods share
 * one position-keyed SparseBooleanArray that callers toggle, read and clear.
 */
package com.daldetro.jenabkhan;

import android.annotation.SuppressLint;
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

import java.util.List;

public class CustomTermAdapter extends ArrayAdapter<VideoItem> {
    Context context;
    List<VideoItem> videoItemList;
    int layoutResID;
    /**
     * Item of the row bound last; it is overwritten on every getView call and only read within
     * that call.
     */
    VideoItem dItem;

    /**
     * Holds only selected positions mapped to true; deselected positions are deleted, so size()
     * equals the number selected.
     */
    private SparseBooleanArray mSelectedItemsIds = new SparseBooleanArray();

    public CustomTermAdapter(Context context, int layoutResourceID, List<VideoItem> listItems) {
        super(context, layoutResourceID, listItems);
        this.context = context;
        this.videoItemList = listItems;
        layoutResID = layoutResourceID;

    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        VideoItemHolder VideoHolder = null;
        View view = convertView;

        // A row is inflated only when there is no recycled view; otherwise the holder kept as the
        // view's tag is reused, which skips the lookups and the font load.
        if (view == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            VideoHolder = new VideoItemHolder();

            view = inflater.inflate(layoutResID, parent, false);
            VideoHolder.MainTerm = (TextView) view.findViewById(R.id.main_term_tv);
            VideoHolder.MeanTerm = (TextView) view.findViewById(R.id.mean_term_tv);

            // Loaded from assets once per inflated row and shared by both texts of that row.
            Typeface typeFaceTextView = Typeface.createFromAsset(getContext().getAssets(), "fonts/koodak.ttf");

            VideoHolder.MainTerm.setTypeface(typeFaceTextView);
            VideoHolder.MeanTerm.setTypeface(typeFaceTextView);

            VideoHolder.fav = (ImageButton) view.findViewById(R.id.fav_image_btn);



            // Never added to the layout; it only carries the item's iid as text so the click
            // listener can parse it back when tapped.
            VideoHolder.ID = new TextView(context); // set the id in a TextView

            view.setTag(VideoHolder);
        } else {
            VideoHolder = (VideoItemHolder) view.getTag();
        }
        // One-element array so the anonymous listener can change a flag it shares with this bind.
        final int flagfav[] = new int[1];
        dItem = videoItemList.get(position);

        // The status index is iid minus one, so an item with iid 5 reads StatusTerms.get(4).
        flagfav[0] = MainActivity.StatusTerms.get(dItem.getIid() - 1).get_sfav();
        setIconImageButton(flagfav[0], VideoHolder.fav,view);

        VideoHolder.MainTerm.setText(dItem.getVideoName());
        VideoHolder.MeanTerm.setText(dItem.getAddressDL());

        VideoHolder.ID.setText(String.valueOf(dItem.getIid()));
        final VideoItemHolder holder = VideoHolder;

        // Each bind sets a new listener, replacing the one from the row's previous item, so a
        // recycled button always acts on the item it now shows.
        VideoHolder.fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Flips 0 to 1 and any other value to 0, redraws the button, then writes the new
                // value back to the shared status entry.
                if (flagfav[0] == 0) {
                    flagfav[0] = 1;
                    setIconImageButton(flagfav[0], holder.fav,v);
                    MainActivity.StatusTerms.get(Integer.parseInt(holder.ID.getText().toString()) - 1).set_sfav(flagfav[0]);
                } else {
                    flagfav[0] = 0;
                    setIconImageButton(flagfav[0], holder.fav,v);
                    MainActivity.StatusTerms.get(Integer.parseInt(holder.ID.getText().toString()) - 1).set_sfav(flagfav[0]);
                }

            }
        });

        return view;

    }

    private static class VideoItemHolder {
        TextView MainTerm;
        TextView MeanTerm;
        TextView ID;
        ImageButton fav;
    }

    /**
     * Draws the _un drawable for flag 0 and the _pr drawable for any other value. setBackground
     * exists only from Jelly Bean (API 16), so older versions use setBackgroundDrawable.
     */
    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    private void setIconImageButton(int flagfav, ImageButton imgbtn,View view) {
        int sdk = Build.VERSION.SDK_INT;
        if (flagfav == 0)
            if (sdk < Build.VERSION_CODES.JELLY_BEAN)
                imgbtn.setBackgroundDrawable(view.getResources().getDrawable(R.mipmap.ic_btn_fav_un));
            else
                imgbtn.setBackground(view.getResources().getDrawable(R.mipmap.ic_btn_fav_un));
        else
            if (sdk < Build.VERSION_CODES.JELLY_BEAN)
                imgbtn.setBackgroundDrawable(view.getResources().getDrawable(R.mipmap.ic_btn_fav_pr));
            else
                imgbtn.setBackground(view.getResources().getDrawable(R.mipmap.ic_btn_fav_pr));
    }


    /**
     * Removes from the list given to the constructor and refreshes the view; the selection set is
     * not shifted to match.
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
     * A position not in the array reads as false, so the first toggle selects it.
     */
    public void toggleSelection(int position) {
        selectView(position, !mSelectedItemsIds.get(position));
    }

    public void removeSelection() {
        // Replaces the array instead of clearing it, so a reference taken earlier from
        // getSelectedIds keeps the old selection.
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

    /**
     * Returns the live array, so later toggles show up in it until removeSelection replaces it.
     */
    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }
}
