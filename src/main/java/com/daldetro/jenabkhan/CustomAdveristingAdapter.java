/*
 * Binds a list of VideoItem records to rows that show a title in a custom font and a delete
 * button, reusing inflated rows through a holder kept in each view's tag. Pressing a row's delete
 * button deletes the record from DataBase by its numeric id, removes it from the backing list at
 * that row's position, and asks the list to redraw.
 */
package com.daldetro.jenabkhan;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.daldetro.backend.DataBase;

import java.util.List;

public class CustomAdveristingAdapter extends ArrayAdapter<VideoItem> {
	
	Context context;
	int layoutResID;
	List<VideoItem> videoItemList;
    VideoItem dItem;
    ListView mlistView;
    /**
     * Assigned a new DataBase on each delete click, so it holds the instance from the most recent
     * click.
     */
    DataBase db;
	
	 public CustomAdveristingAdapter(Context context, int layoutResourceID, List<VideoItem> listItems) {
        super(context, layoutResourceID, listItems);
        this.context = context;
        this.videoItemList = listItems;
        this.layoutResID = layoutResourceID;
    }
	 
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        VideoItemHolder VideoHolder = null;

        // Inflation, the view lookups and font loading run only when the ListView offers no
        // recycled row; a recycled row already carries its holder in its tag.
        if(view == null)
        {
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            VideoHolder = new VideoItemHolder();

            view = inflater.inflate( layoutResID, parent, false);
            

            VideoHolder.TitleAdv = (TextView)view.findViewById(R.id.title_adv_tv);
            Typeface typeFaceTextView = Typeface.createFromAsset(getContext().getAssets(),  "fonts/koodak.ttf");
            VideoHolder.TitleAdv.setTypeface(typeFaceTextView);
            VideoHolder.Delete = (ImageButton)view.findViewById(R.id.delete_imgbtn);
            // This TextView is not attached to the layout here; it only carries the item's id as
            // text so the click handler can parse it back.
            VideoHolder.ID = new TextView(context);
			


            view.setTag(VideoHolder);
        }
        else
        {
            VideoHolder = (VideoItemHolder)view.getTag();
        }

        // dItem is a shared field overwritten on every bind, so it reflects the last row bound,
        // not necessarily the clicked one.
        dItem = videoItemList.get(position);
        VideoHolder.ID.setText(String.valueOf(dItem.getIid()));
        VideoHolder.TitleAdv.setText(dItem.getVideoName());
        final VideoItemHolder holder = VideoHolder;
		// Each bind sets a new listener that replaces the old one on a recycled row. Example: the
		// row at position 2 showing id 17 deletes record 17, then removes list index 2.
		VideoHolder.Delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				db = new DataBase(context);
				db.deleteAdv(Integer.parseInt(holder.ID.getText().toString()));
				videoItemList.remove(position);
				// Makes the ListView call getView again so the remaining rows shift up.
				notifyDataSetChanged();
			}
		});
// Return the completed view to render on screen
        return view;
    }
	 
	private static class VideoItemHolder
    {
        TextView TitleAdv;
        ImageButton Delete;
        TextView ID;

    }
	
}
