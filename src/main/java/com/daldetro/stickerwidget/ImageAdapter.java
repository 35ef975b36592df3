/*
 * Grid adapter for the image stickers that a tap on the floating overlay opens. The constructor
 * calls createDataBase and openDataBase, then loads the list from getStickers_p. Each cell decodes
 * its image from a fixed folder on external storage. A tap sends that file with ACTION_SEND to the
 * package in CheckRunningApplicationReceiver.topPackage, then hides the grid and shrinks the
 * overlay window back to its icon size.
 */
package com.daldetro.stickerwidget;

import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.daldetro.jenabkhan.DataBaseHelper;
import com.daldetro.jenabkhan.MusicItem;
import com.daldetro.jenabkhan.R;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ImageAdapter extends BaseAdapter {

	private GridView gridView;
	
	WindowManager windowManager;
	/**
	 * Built fresh by paramsWindowManager and applied to linearLayout; it is a separate object from
	 * the overlay's own params field.
	 */
	WindowManager.LayoutParams params;
	LinearLayout linearLayout;
	
	private Context mContext;
	private DataBaseHelper myDbHelper;

	private List<MusicItem> stickersItems;

    public ImageAdapter(Context ctx, GridView grid, WindowManager windowManager2, LinearLayout layout) {
       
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
		// A SQLException from openDataBase is swallowed and the query below still runs.
		try {
			myDbHelper.openDataBase();
		} catch (SQLException sqle) {
			
		}
		try{
			stickersItems = myDbHelper.getStickers_p();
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
		// Builds a cell from a sticker image on external storage; tapping it
		// shares the file with the app currently in the foreground.
		
		final String PicturePath = Environment.getExternalStorageDirectory().toString()+"/JenabKhanDaldetro/Picture/";
		
		ImageView imageView = new ImageView(mContext);
		
		Bitmap bmp = null;
    	
    	// An OutOfMemoryError while decoding is caught, and the bare ImageView is returned with no
    	// click listener.
    	try{
    	
    		// decodeFile returns null for a missing or undecodable file, which leaves a blank cell
    		// that can still be tapped.
    		bmp = BitmapFactory.decodeFile(PicturePath + stickersItems.get(position).getAddress());
				imageView.setImageBitmap(bmp);
				imageView.setBackgroundDrawable( mContext.getResources().
						getDrawable(R.drawable.grid_sticker_selector) );
				
				// Cells are square and as wide as the grid column, quarterWidth plus a fifth: on a
				// 720-pixel screen quarterWidth is 180, so cells are 216 pixels.
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// The size of the ImageView in the GridView.
				imageView.setLayoutParams(new AbsListView.LayoutParams
						(FloatingImage.quarterWidth + FloatingImage.quarterWidth/5, FloatingImage.quarterWidth + FloatingImage.quarterWidth/5));
		
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Log.d("adaptor",String.valueOf(position));
						
						File fileToShare = new File(PicturePath + stickersItems.get(position).getAddress()); 
						
						Uri fileUri = Uri.fromFile(fileToShare);
						
						Intent share = new Intent(android.content.Intent.ACTION_SEND);
						share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						share.setType("text/plain");
						
				    	share.setType("image/*");

						Log.i("imageUri",""+fileUri);
						
						share.putExtra(Intent.EXTRA_SUBJECT, mContext.getResources().getString(R.string.suggest_subject_fa));
						share.putExtra(Intent.EXTRA_TEXT, mContext.getResources().getString(R.string.suggest_msg_fa));
						share.putExtra(Intent.EXTRA_STREAM, fileUri);
						
						// Restricts delivery to the app last matched as foreground, so the chooser
						// lists only that app's share targets.
						share.setPackage(CheckRunningApplicationReceiver.topPackage);
						
						Intent chooser = Intent.createChooser(share, "Share Image");
						
						// mContext here is the service passed into FloatingImage, not an activity,
						// so the chooser needs FLAG_ACTIVITY_NEW_TASK to start.
						chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						
						mContext.startActivity(chooser);
						
						gridView.setVisibility(View.GONE);
						
						paramsWindowManager();
					}
				});
		
		}catch(OutOfMemoryError e){}
			
		
		return imageView;
	}
	
	/**
	 * Puts the window back to its collapsed form at the starting corner offset: on a
	 * 720-pixel-wide screen x and y become 60 and width and height 180.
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
