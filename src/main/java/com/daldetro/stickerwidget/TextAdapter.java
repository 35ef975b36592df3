/*
 * Grid adapter for the text stickers that a long press on the floating overlay opens. It loads its
 * list from getStickers_m with the same database steps as ImageAdapter. Each cell shows an item's
 * music name in a font from assets. A tap shares that item's file from a Music folder on external
 * storage with the package in topPackage, then collapses the overlay.
 */
package com.daldetro.stickerwidget;

import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldetro.jenabkhan.DataBaseHelper;
import com.daldetro.jenabkhan.MusicItem;
import com.daldetro.jenabkhan.R;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class TextAdapter extends BaseAdapter {

	private GridView gridView;
	
	WindowManager windowManager;
	WindowManager.LayoutParams params;
	LinearLayout linearLayout;
	
	private Context mContext;
	private DataBaseHelper myDbHelper;

	private List<MusicItem> stickersItems;

    public TextAdapter(Context ctx, GridView grid, WindowManager windowManager2, LinearLayout layout) {
       
    	this.mContext = ctx;
    	this.gridView = grid;
    	this.windowManager = windowManager2;
    	this.linearLayout = layout;
    	
    	myDbHelper = new DataBaseHelper(mContext);
		try {
			myDbHelper.createDataBase();
		} catch (IOException ioe) {
			// A failed createDataBase aborts construction with an Error, which the
			// RuntimeException handler below does not catch.
			throw new Error("Unable to create database");
		}
		// A SQLException from openDataBase is swallowed and the query still runs.
		try {
			myDbHelper.openDataBase();
		} catch (SQLException sqle) {
			
		}
		try{
			stickersItems = myDbHelper.getStickers_m();
		} catch (RuntimeException e){
    		Toast.makeText(mContext, "فایل محتوای برنامه کامل دریافت نشده است لطفا آن را دوباره دریافت کنید.", Toast.LENGTH_LONG).show();
    	}
    }

	@Override
	public int getCount() {
		return stickersItems == null ? 0 : stickersItems.size();
	}

	@Override
	public Object getItem(int position) {
		return stickersItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are not used; every item reports 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Builds a text cell for a sticker; tapping it shares the matching
		// file from external storage with the app currently in the foreground.
		
		final String MusicPath = Environment.getExternalStorageDirectory().toString()+"/JenabKhanDaldetro/Music/";
		
		// convertView is ignored, so this font is loaded again for every cell built.
		Typeface typeFaceTextView = Typeface.createFromAsset(mContext.getAssets(), "fonts/koodak.ttf");
		
		TextView textView = new TextView(mContext);
		
		// Text size grows with screen width by integer division: on a 720-pixel screen it is 15
		// plus 3, giving 18.
		textView.setTextSize(15 + FloatingImage.widthScreen/240);
		
		textView.setGravity(Gravity.CENTER);
		
		textView.setTextColor(mContext.getResources().getColor(R.color.textcolor));
		
		textView.setTypeface(typeFaceTextView);
				
		textView.setBackgroundDrawable( mContext.getResources().
				getDrawable(R.drawable.grid_sticker_selector) );

		// Reads the loaded list directly; getView is reached only when getCount was above 0.
		textView.setText(stickersItems.get(position).getMusicName());
		
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Log.d("adaptor",String.valueOf(position));
				
				File fileToShare = new File(MusicPath + stickersItems.get(position).getAddress()); 
				
				Uri fileUri = Uri.fromFile(fileToShare);
				
				Intent share = new Intent(android.content.Intent.ACTION_SEND);
				share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				share.setType("text/plain");
				
		    	share.setType("video/*");

				Log.i("imageUri",""+fileUri);
				
				share.putExtra(Intent.EXTRA_SUBJECT, mContext.getResources().getString(R.string.suggest_subject_fa));
				share.putExtra(Intent.EXTRA_TEXT, mContext.getResources().getString(R.string.suggest_msg_fa));
				share.putExtra(Intent.EXTRA_STREAM, fileUri);
				
				// Limits the share to the app last matched as foreground by
				// CheckRunningApplicationReceiver.
				share.setPackage(CheckRunningApplicationReceiver.topPackage);
				
				Intent chooser = Intent.createChooser(share, "Share Image");
				
				// The context is the service, not an activity, so the chooser needs
				// FLAG_ACTIVITY_NEW_TASK.
				chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
				mContext.startActivity(chooser);
				
				gridView.setVisibility(View.GONE);
				
				// Runs after the grid is hidden so the window shrinks around only the icon.
				paramsWindowManager();
			}
		});
			
		
		return textView;
	}
	
	/**
	 * Puts the window back to its icon-sized form at the starting offset: on a 720-pixel-wide
	 * screen x and y are 60 and both sides 180.
	 */
	void paramsWindowManager() {
    	
    	params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_PHONE, 0, PixelFormat.TRANSLUCENT);

		// Keep the window from taking focus.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
		// Move the view to the top left corner.
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.windowAnimations = android.R.style.Animation_Toast;
		// Place the view slightly away from the corner.
		params.x =  FloatingImage.widthScreen / 12;
		params.y =  FloatingImage.widthScreen / 12;
		params.height =  FloatingImage.quarterWidth;
		params.width =  FloatingImage.quarterWidth;
		params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;

		windowManager.updateViewLayout(linearLayout, params);
    }

}
