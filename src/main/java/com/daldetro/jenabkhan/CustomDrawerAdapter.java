/*
 * Supplies the navigation drawer's list rows, inflating the given layout and filling its icon and
 * name from the DrawerItem at each position.
 */
package com.daldetro.jenabkhan;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Drawer rows: each shows the item's icon and name.
 */
public class CustomDrawerAdapter extends ArrayAdapter<DrawerItem> {

    Context context;
    List<DrawerItem> drawerItemList;
    int layoutResID;

    public CustomDrawerAdapter(Context context, int layoutResourceID, List<DrawerItem> listItems) {
        super(context, layoutResourceID, listItems);
        this.context = context;
        this.drawerItemList = listItems;
        this.layoutResID = layoutResourceID;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // A recycled convertView is reused as it is, so only new rows are inflated; the
            // context must be an Activity for this cast to succeed.
            view = ((Activity) context).getLayoutInflater().inflate(layoutResID, parent, false);
        }
        // Both views are set on every call, because a recycled row still shows the previous item's
        // icon and name.
        DrawerItem dItem = drawerItemList.get(position);
        ((ImageView) view.findViewById(R.id.drawer_icon)).setImageResource(dItem.getImgResID());
        ((TextView) view.findViewById(R.id.drawer_itemName)).setText(dItem.getItemName());
        return view;
    }
}
