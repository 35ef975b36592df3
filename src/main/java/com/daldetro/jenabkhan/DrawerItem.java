package com.daldetro.jenabkhan;

/**
 * One row of the navigation drawer: its name and its icon.
 */
public class DrawerItem {

    String ItemName;
    int imgResID;

    public DrawerItem( String itemName , int imgResID ) {
        this.ItemName = itemName;
        this.imgResID = imgResID;
    }

    public String getItemName( ) {
        return ItemName;
    }

    public int getImgResID( ) {
        return imgResID;
    }
}
