/*
 * Shows picture entries, typed as MusicItem, as rows with an image decoded from external storage
 * and a favourite button. The image file is picturePath plus the item's address. The favourite
 * flag is read from and toggled in MainActivity.StatusPictures at index id minus one, with the
 * icon swapped by setIconImageButton. Rows are recycled through a holder in the view tag, and a
 * position-keyed selection set is kept for callers alongside remove and getItemList.
 */
package com.daldetro.jenabkhan;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class CustomPictureAdapter extends ArrayAdapter<MusicItem> {

    /**
     * Built once per adapter. It ends with a slash, so an address "a.jpg" becomes
     * ".../JenabKhanDaldetro/Picture/a.jpg".
     */
    String picturePath = Environment.getExternalStorageDirectory().toString() + "/JenabKhanDaldetro/Picture/";

    Context context;
    int layoutResID;
    List<MusicItem> picItemList;
    MusicItem dItem;
    /**
     * Keys are list positions; only selected positions are stored, each as true, so size() is the
     * selected count.
     */
    private SparseBooleanArray mSelectedItemsIds;

    public CustomPictureAdapter(Context context, int layoutResourceID, List<MusicItem> listItems) {
        super(context, layoutResourceID, listItems);
        mSelectedItemsIds = new SparseBooleanArray();
        this.context = context;
        this.picItemList = listItems;
        this.layoutResID = layoutResourceID;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        PictureItemHolder picHolder = null;

        // Null references and out-of-range indexes while binding are caught and ignored, and the
        // view is returned as far as binding got.
        try{
            // View lookups run only when no recycled row is offered; a recycled row brings its
            // holder in its tag.
            if(view == null)
            {
                LayoutInflater inflater = ((Activity)context).getLayoutInflater();
                picHolder = new PictureItemHolder();

                view = inflater.inflate( layoutResID, parent, false);

                picHolder.imgView = (ImageView)view.findViewById(R.id.pictureImageView);
                picHolder.fav = (ImageButton)view.findViewById(R.id.favPicImgBtn);
                // Not attached to the layout here; it only carries the item's id as text for the
                // click handler.
                picHolder.ID = new TextView(context);

                view.setTag(picHolder);
            }
            else
            {
                picHolder = (PictureItemHolder)view.getTag();
            }
            // A one-element array lets the click listener below change the flag it captured.
            final int[] flagfav = new int[1];
            dItem = picItemList.get(position);
            // An id n reads entry n - 1, so id 3 reads index 2; a missing entry throws
            // IndexOutOfBoundsException and leaves the image and id unset.
            flagfav[0] = MainActivity.StatusPictures.get(dItem.getIid() - 1).get_sfav();
            setIconImageButton(flagfav[0], picHolder.fav, view);

            // The file is decoded at full size on every bind; decodeFile returns null when the
            // file is missing or cannot be decoded, which clears the image view.
            Bitmap bmp = BitmapFactory.decodeFile(picturePath + dItem.getAddress());
            picHolder.imgView.setImageBitmap(bmp);
            picHolder.ID.setText(String.valueOf(dItem.getIid()));

            final PictureItemHolder holder = picHolder;
            // Each bind replaces the listener on a recycled row. A click maps 0 to 1 and any other
            // value to 0, updates the icon, and writes the flag to the StatusPictures entry for
            // the parsed id, in memory only.
            picHolder.fav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (flagfav[0] == 0) { //unchecked
                        flagfav[0] = 1;
                        setIconImageButton(flagfav[0], holder.fav, v);
                        MainActivity.StatusPictures.get(Integer.parseInt(holder.ID.getText().toString()) - 1).set_sfav(flagfav[0]);
                    } else { // checked
                        flagfav[0] = 0;
                        setIconImageButton(flagfav[0], holder.fav, v);
                        MainActivity.StatusPictures.get(Integer.parseInt(holder.ID.getText().toString()) - 1).set_sfav(flagfav[0]);
                    }
                }
            });
        } catch (NullPointerException ex) {}
          catch (ArrayIndexOutOfBoundsException ex) {}
          catch (IndexOutOfBoundsException ex) {}

        return view;
    }
    /**
     * Value 0 selects the unpressed icon, any other value the pressed one; setBackground exists
     * only from API level 16 (JELLY_BEAN), so older devices use setBackgroundDrawable.
     */
    private void setIconImageButton(int flagfav, ImageButton imgbtn, View view) {
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        if (flagfav == 0){ // unfav
            if (currentapiVersion < android.os.Build.VERSION_CODES.JELLY_BEAN)
                imgbtn.setBackgroundDrawable(view.getResources().getDrawable( R.mipmap.ic_btn_fav_un) );
            else
                imgbtn.setBackground(view.getResources().getDrawable(  R.mipmap.ic_btn_fav_un) );
        }
        else {// add to favs
            if (currentapiVersion < android.os.Build.VERSION_CODES.JELLY_BEAN)
                imgbtn.setBackgroundDrawable(view.getResources().getDrawable( R.mipmap.ic_btn_fav_pr ));
            else
                imgbtn.setBackground(view.getResources().getDrawable(  R.mipmap.ic_btn_fav_pr) );
        }
    }
    /**
     * Removes the object from the list passed to the constructor, then redraws.
     */
    @Override
    public void remove(MusicItem object) {
        picItemList.remove(object);
        notifyDataSetChanged();
    }
    public List<MusicItem> getItemList() {
        return picItemList;
    }

    /**
     * An absent position reads as false, so toggling position 4 selects it and toggling again
     * clears it.
     */
    public void toggleSelection(int position) {
        selectView(position, !mSelectedItemsIds.get(position));
    }

    /**
     * Assigns a new array instead of clearing, so arrays returned earlier by getSelectedIds keep
     * their entries.
     */
    public void removeSelection() {
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    /**
     * Deleting instead of storing false keeps only true entries, which getSelectedCount relies on.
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
     * Returns the live array; changes by the caller alter the adapter's selection.
     */
    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }

    private static class PictureItemHolder
    {
        TextView ID;
        ImageView imgView;
        ImageButton fav;
    }
}
