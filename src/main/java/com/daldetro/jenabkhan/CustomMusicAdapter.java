/*
 * Binds MusicItem rows that show a name and a favourite button, reusing rows through a holder in
 * the view tag. The favourite flag for each row is read from and written back to the shared
 * MainActivity.StatusMusics list at index id minus one. A click flips the row's flag between 0 and
 * 1, swaps the button icon through setIconImageButton and stores the new flag in that shared list.
 * The adapter also keeps a position-keyed selection set like the other list adapters.
 */
package com.daldetro.jenabkhan;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.List;

public class CustomMusicAdapter extends ArrayAdapter<MusicItem> {

	Context context;
	int layoutResID;
	List<MusicItem> MusicItemList;
	MusicItem dItem;
	
	/**
	 * Holds only selected positions mapped to true; selectView deletes an entry instead of storing
	 * false.
	 */
	private SparseBooleanArray mSelectedItemsIds = new SparseBooleanArray();

	public CustomMusicAdapter(Context context, int layoutResourceID, List<MusicItem> listItems) {
		super(context, layoutResourceID, listItems);
		this.context = context;
		this.MusicItemList = listItems;
		this.layoutResID = layoutResourceID;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		MusicItemHolder MusicHolder = null;
		

		// Null references and out-of-range indexes while binding are caught and ignored, and the
		// row is returned as far as binding got.
		try {
			if (view == null) {
				LayoutInflater inflater = ((Activity) context).getLayoutInflater();
				MusicHolder = new MusicItemHolder();

				view = inflater.inflate(layoutResID, parent, false);

				MusicHolder.MusicName = (TextView) view.findViewById(R.id.titleMusicTv);
				Typeface typeFaceTextView = Typeface.createFromAsset(getContext().getAssets(), "fonts/koodak.ttf");
				MusicHolder.MusicName.setTypeface(typeFaceTextView);

				MusicHolder.fav = (ImageButton) view.findViewById(R.id.favImgBtn);
				// Not attached to the layout here; it carries the item's id as text for the click
				// handler.
				MusicHolder.ID = new TextView(context);
				

				view.setTag(MusicHolder);
			} else
				MusicHolder = (MusicItemHolder) view.getTag();
			
			//set fav status from db
			final int[] flagfav = new int[1];
			dItem = MusicItemList.get(position);
			// An id n reads StatusMusics entry n - 1, so id 5 reads index 4. flagfav is a
			// one-element array so the click listener below can change the value it captured.
			flagfav[0] = MainActivity.StatusMusics.get(dItem.getIid() - 1).get_sfav();
			setIconImageButton( flagfav[0], MusicHolder.fav, view);
			
			MusicHolder.MusicName.setText(dItem.getMusicName());
			MusicHolder.ID.setText(String.valueOf(dItem.getIid()));
			
			final MusicItemHolder holder = MusicHolder;
			// Each click maps 0 to 1 and any other value to 0, updates the icon, then writes the
			// flag to the entry for the id parsed from the holder. This adapter changes only the
			// in-memory entry.
			MusicHolder.fav.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (flagfav[0] == 0) { //unchecked
						flagfav[0] = 1;
						setIconImageButton(flagfav[0], holder.fav, v);
						MainActivity.StatusMusics.get(Integer.parseInt(holder.ID.getText().toString()) - 1).set_sfav(flagfav[0]);
					} else { // checked
						flagfav[0] = 0;
						setIconImageButton(flagfav[0], holder.fav, v);
						MainActivity.StatusMusics.get(Integer.parseInt(holder.ID.getText().toString()) - 1).set_sfav(flagfav[0]);
					}
					
				}
			});

		} catch (NullPointerException ex) {
		} catch (ArrayIndexOutOfBoundsException ex) {
		} catch (IndexOutOfBoundsException ex) {
		}

		// Return the completed view to render on screen
		return view;
	}
	
	/**
	 * Value 0 selects the unpressed icon, any other value the pressed one. setBackground exists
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

	@Override
	public void remove(MusicItem object) {
		MusicItemList.remove(object);
		notifyDataSetChanged();
	}

	public List<MusicItem> getItemList() {
		return MusicItemList;
	}

	public void toggleSelection(int position) {
		// An absent position reads as false, so the first toggle selects it.
		selectView(position, !mSelectedItemsIds.get(position));
	}

	public void removeSelection() {
		// A new array is assigned rather than cleared, so arrays returned earlier by
		// getSelectedIds keep their entries.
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
		return mSelectedItemsIds;
	}

	private static class MusicItemHolder {
		TextView MusicName;
		ImageButton fav;
		TextView ID;

	}

}
