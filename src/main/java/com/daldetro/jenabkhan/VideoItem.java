/*
 * Plain holder for one video's integer id, name and addressDL string. VideoPlayerActivity parses
 * addressDL as the video URI and shows the name, and Task names the saved .mp4 after it.
 */
package com.daldetro.jenabkhan;

public class VideoItem {

    int iid;
    String VideoName;
    String addressDL;

    public VideoItem(){

    }

    public VideoItem( int iid , String VideoName , String addressDL ) {
        this.iid = iid;
        this.VideoName = VideoName;
        this.addressDL = addressDL;
    }

    public int getIid( ) {
        return iid;
    }

    public void setIid( int iid ) {
        this.iid = iid;
    }

    public String getVideoName( ) {
        return VideoName;
    }

    public void setVideoName( String videoName ) {
        VideoName = videoName;
    }

    public String getAddressDL( ) {
        return addressDL;
    }

    public void setAddressDL( String addressDL ) {
        this.addressDL = addressDL;
    }
}
