package com.daldetro.jenabkhan;

/**
 * A song, clip or picture of the content database. address is the file name in Music/ or
 * Picture/, url is where it is downloaded from, and type 1 marks a sticker.
 */
public class MusicItem {

    int iid;
    String MusicName;
    String address;
    String url;
    int type;

    public MusicItem( int iid , String MusicName , String address , String url , int type ) {
        this.iid = iid;
        this.MusicName = MusicName;
        this.address = address;
        this.url = url;
        this.type = type;
    }

    public int getIid( ) {
        return iid;
    }

    public String getMusicName( ) {
        return MusicName;
    }

    public String getAddress( ) {
        return address;
    }

    public String getUrl( ) {
        return url;
    }

    public int getType( ) {
        return type;
    }
}
