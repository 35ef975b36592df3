/*
 * Lists MusicItem entries for the music player, each with a name and a favourite button, on top of
 * BaseAdapter, so it supplies getCount, getItem and getItemId itself. getView inflates a new row
 * on every call and does not use convertView. The favourite flag lives in
 * MainActivity.StatusMusics at index id minus one; a click flips it, updates the icon and saves
 * that entry through CheckFavandDl.updateItemMusic. StoreRetivalData, when executed, saves every
 * StatusMusics entry the same way on a background thread.
 */
package com.daldetro.jenabkhan;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class CustomMusicPlayerAdapter extends BaseAdapter{

	Context context;
	List<MusicItem> MusicItemList;
	MusicItem dItem;
	/**
	 * Created once from the constructor's context and reused by each getView call.
	 */
	private LayoutInflater songInf;

	public CustomMusicPlayerAdapter(Context context, List<MusicItem> listItems) {
		this.context = context;
		this.MusicItemList = listItems;
		 songInf = LayoutInflater.from(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent){
		// A fresh row is inflated for every position, so no holder is stored in a tag for reuse.
		LinearLayout songLay = (LinearLayout) songInf.inflate(R.layout.custom_list_muisc_player, parent, false);

		MusicItemHolder MusicHolder = null;
		

		// Null references and out-of-range indexes are caught and ignored; the row is still
		// returned, with the name and icon possibly unset.
		try {
				MusicHolder = new MusicItemHolder();

				MusicHolder.MusicName = (TextView) songLay.findViewById(R.id.titleMusicTv);
				Typeface typeFaceTextView = Typeface.createFromAsset(context.getAssets(), "fonts/koodak.ttf");
				MusicHolder.MusicName.setTypeface(typeFaceTextView);

				MusicHolder.fav = (ImageButton) songLay.findViewById(R.id.favImgBtn);
				MusicHolder.ID = new TextView(context);
				

			//set fav status from db
			final int[] flagfav = new int[1];
			dItem = MusicItemList.get(position);
			// The tag holds the row's position, not a holder.
			songLay.setTag(position);
			// Entry index is id minus one, so id 5 reads index 4; a missing entry throws
			// IndexOutOfBoundsException and skips the rest of the binding.
			flagfav[0] = MainActivity.StatusMusics.get(dItem.getIid() - 1).get_sfav();
			setIconImageButton( flagfav[0], MusicHolder.fav, songLay);
			
			MusicHolder.MusicName.setText(dItem.getMusicName());
			MusicHolder.ID.setText(String.valueOf(dItem.getIid()));
			
			final MusicItemHolder holder = MusicHolder;
			MusicHolder.fav.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// A new CheckFavandDl is made per click. After the flag flips from 0 to 1 or
					// from any other value to 0, the updated entry is saved with updateItemMusic,
					// so stored state follows each click.
					CheckFavandDl statusDb = new CheckFavandDl(context);
					if (flagfav[0] == 0) { //unchecked
						flagfav[0] = 1;
						setIconImageButton(flagfav[0], holder.fav, v);
						MainActivity.StatusMusics.get(Integer.parseInt(holder.ID.getText().toString()) - 1).set_sfav(flagfav[0]);
					} else { // checked
						flagfav[0] = 0;
						setIconImageButton(flagfav[0], holder.fav, v);
						MainActivity.StatusMusics.get(Integer.parseInt(holder.ID.getText().toString()) - 1).set_sfav(flagfav[0]);
					}
					// store data to db
					statusDb.updateItemMusic(MainActivity.StatusMusics.get(Integer.parseInt(holder.ID.getText().toString()) - 1));
					
				}
			});

		} catch (NullPointerException ex) {
		} catch (ArrayIndexOutOfBoundsException ex) {
		} catch (IndexOutOfBoundsException ex) {
		}

		// Return the completed view to render on screen
		return songLay;
	}
	
	// this function set fav or unfav state for buttons in item layout (list music player) 
	private void setIconImageButton(int flagfav, ImageButton imgbtn, View view) {
		// setBackground exists only from API level 16 (JELLY_BEAN); older devices use
		// setBackgroundDrawable.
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

	

	private static class MusicItemHolder {
		TextView MusicName;
		ImageButton fav;
		TextView ID;

	}

	/**
	 * doInBackground runs on a worker thread and saves each StatusMusics entry in index order; the
	 * other callbacks do nothing, and the result is null.
	 */
	private class StoreRetivalData extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			// before running the background
		}

		@Override
		protected String doInBackground(Void... arg0) {
			// running on background
			CheckFavandDl statusDb = new CheckFavandDl(context);
			for(int i = 0; i < MainActivity.StatusMusics.size(); i++)
				statusDb.updateItemMusic( MainActivity.StatusMusics.get(i));
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// after running the background
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			// while running the background
		}

	}

	@Override
	public int getCount() {
		// The row count is the size of the list passed to the constructor.
		return MusicItemList.size();  
	}
	/**
	 * getItem returns null and getItemId returns 0 for every position; getView reads its data from
	 * MusicItemList by position instead.
	 */
	@Override
	public VideoItem getItem(int position) {
		return null;  
	}
	@Override
	public long getItemId(int arg0) {
		return 0;
		 
	}


}
