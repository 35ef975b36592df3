package com.daldetro.stickerwidget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daldetro.jenabkhan.R;

/**
 * Floating overlay window showing the launcher icon, with a sticker grid
 * that opens on tap (images) or long press (texts).
 */
@SuppressLint({ "InflateParams", "ViewConstructor" })
public class FloatingImage extends LinearLayout implements View.OnTouchListener {
	
	WindowManager windowManager;
	WindowManager.LayoutParams params, paramsF;
	int initialX;
	int initialY;
	float initialTouchX;
	float initialTouchY;
	GestureDetector gestureDetector;
	Context ctx;
	GridView gridView;
	
	// Static so both adapters can size cells and restore the window. Only FloatingImage(Context)
	// sets these fields.
	public static int widthScreen;
	public static int heightScreen;
	public static int quarterWidth;


	/**
	 * Creates the floating view and adds it to the WindowManager.
	 * @param context
	 */
	@SuppressWarnings("deprecation")
	public FloatingImage(Context context) {
		super(context);
		
		this.ctx = context;

		widthScreen = ctx.getResources().getDisplayMetrics().widthPixels;
		heightScreen = ctx.getResources().getDisplayMetrics().heightPixels;
		// Example: a 1080-pixel-wide screen gives quarterWidth 270. The icon is then 270 by 270
		// and starts 90 pixels from the top-left corner.
		quarterWidth = widthScreen / 4;
		
		ImageView imageView = new ImageView(ctx);
		LayoutParams vp = new LayoutParams(quarterWidth, quarterWidth);
		imageView.setLayoutParams(vp);
		// Set the Resource.
		imageView.setImageResource(R.mipmap.ic_launcher);
		// Add the OnTouchListener to sticker
		this.setOnTouchListener(this);
		
		this.addView(imageView);
		
		this.setOrientation(LinearLayout.VERTICAL);
		
		this.gridView = new GridView(ctx);
		// A quarter plus a fifth of it: 270 + 54 = 324 pixels on a 1080-pixel screen, the same
		// size as the image cells in ImageAdapter.
		this.gridView.setColumnWidth(quarterWidth + quarterWidth/5);
		this.gridView.setNumColumns(GridView.AUTO_FIT);
		this.gridView.setHorizontalSpacing(3);
		this.gridView.setVerticalSpacing(3);
		this.gridView.setGravity(Gravity.CENTER);
		this.gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

		
		this.addView(gridView);
		// The grid starts hidden; a tap or long press shows it.
		this.gridView.setVisibility(View.GONE);
		this.gridView.setBackgroundColor(getResources().getColor(R.color.actionbarapp));

		this.gestureDetector = new GestureDetector(ctx, new GestureListener());
		
		// Add this view to the WindowManger.
		windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		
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
		params.x =  widthScreen / 12;
		params.y =  widthScreen / 12;
		// A fixed quarterWidth size keeps the window icon-sized while the grid is hidden.
		params.height =  quarterWidth;
		params.width =  quarterWidth;
		params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
		
		// The constructor attaches the view itself; destroy() detaches it.
		windowManager.addView(this, params);
		
	}
	
	// Collapsed state: puts the window back at the default corner at icon size.
	// IllegalArgumentException from updateViewLayout, which occurs when the view is no longer
	// attached, is ignored.
	void paramsWindowManager() {
		try {
	    	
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
			params.x =  widthScreen / 12;
			params.y =  widthScreen / 12;
			params.height =  quarterWidth;
			params.width =  quarterWidth;
			params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;

			windowManager.updateViewLayout(this, params);
	    }catch (IllegalArgumentException e){}
	}
	
	// Expanded state for the image grid. Width and height stay WRAP_CONTENT so the window grows to
	// fit the grid. Any dragged position is reset to the corner.
	void paramsWindowManagerImageGrid() {
		try {
	    	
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
			params.x =  widthScreen / 12;
			params.y =  widthScreen / 12;
			params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;

			windowManager.updateViewLayout(this, params);
	    }catch (IllegalArgumentException e){}
	}
	
	// Same as paramsWindowManagerImageGrid; used when the text grid opens.
	void paramsWindowManagerTextGrid() {
		try {
	    	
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
			params.x =  widthScreen / 12;
			params.y =  widthScreen / 12;
			params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;

			windowManager.updateViewLayout(this, params);
	    }catch (IllegalArgumentException e){}
	}

	/**
	 * The GestureDetector Listener
	 *
	 */
	private class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			// return true: To Listen to the next gestures as well.
			return true;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {

			return false;
		}
		
		/**
		 * Only a confirmed single tap toggles, so a double tap does not open and close the grid. A
		 * new adapter each time reloads stickers from the database.
		 */
		@Override
		public boolean onSingleTapConfirmed (MotionEvent e) {
			
			if (gridView.getVisibility() == View.GONE) {
				
				paramsWindowManagerImageGrid();
				
				gridView.setAdapter(new ImageAdapter(ctx, gridView, windowManager, FloatingImage.this));
			
		    	gridView.setVisibility(View.VISIBLE);
		    	
			} else {
				
				paramsWindowManager();
				
				gridView.setVisibility(View.GONE);
			}
		    
			return true;
		}
	    
	    @Override
	    public void onLongPress (MotionEvent e) {
	    	
	    	if (gridView.getVisibility() == View.GONE) {
				
				paramsWindowManagerTextGrid();
				
				gridView.setAdapter(new TextAdapter(ctx, gridView, windowManager, FloatingImage.this));
			
		    	gridView.setVisibility(View.VISIBLE);

			} else {
				
				paramsWindowManager();
				
				gridView.setVisibility(View.GONE);
			}
	    }
	}
	
	// These constructors set none of the window, grid or gesture fields. Only
	// FloatingImage(Context) builds a usable overlay.
	public FloatingImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Pass the event to GestureDetector.
		gestureDetector.onTouchEvent(event);

		// paramsF is the same object as params, so dragging changes the current params until a
		// paramsWindowManager call replaces them.
		paramsF = params;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			// Get current X and Y positions.
			initialX = paramsF.x;
			initialY = paramsF.y;
			initialTouchX = event.getRawX();
			initialTouchY = event.getRawY();

			break;
		case MotionEvent.ACTION_UP:
			break;
		case MotionEvent.ACTION_MOVE:
			// Update the position of the sticker.
			paramsF.x = initialX + (int) (event.getRawX() - initialTouchX);
			paramsF.y = initialY + (int) (event.getRawY() - initialTouchY);
			
			// Update the LayoutParameter.
			windowManager.updateViewLayout(this, paramsF);
			break;
		}	
		// The event is left unconsumed so the view's own touch handling still runs.
		return false;
	}
 
	/**
	 * Remove the view from the WindowManager.
	 */
	public void destroy() {
		// windowManager is null for views built by the AttributeSet constructors.
		if (windowManager != null)
			windowManager.removeView(this);
	}

}
