/*
 * Shows one downloaded picture full screen, chosen from a reversed copy of
 * MainActivity.PicturesItem, and decodes each file from PicturePath plus the item's address. The
 * start position comes from the launching intent. After that, the static posDialogImage tracks the
 * picture on screen as taps on the left or right of the image move it. The favourite state of the
 * shown picture is kept in flagfav[0], copied into MainActivity.StatusPictures at index iid minus
 * one, and saved through CheckFavandDl. Both the favourite button and a double tap in the middle
 * zone change it. A share button sends the current file through an app chooser.
 */
package com.daldetro.jenabkhan;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PictureFullscreenViewerActivity extends FragmentActivity {

    /**
     * Set by a first tap in the middle zone and cleared three seconds later by a posted Runnable,
     * so a second middle tap within that window counts as a double tap.
     */
    private boolean middleTappedOnce = false;
    int halfWidth;
    int thirdWidth;
    /**
     * Holds MainActivity.PicturesItem in reverse order, so index 0 here is the last entry there;
     * posDialogImage indexes this list, not the original.
     */
    List<MusicItem> dataList;
    /**
     * Static, so every instance of this activity shares one value, which outlives a single
     * instance; onCreate reads it from the intent and the touch listener moves it.
     */
    static int posDialogImage;
    /**
     * Base directory for picture files; each item's address is appended directly, so the trailing
     * slash must stay.
     */
    String PicturePath = Environment.getExternalStorageDirectory().toString( ) + "/JenabKhanDaldetro/Picture/";
    ImageView imageView;
    ImageButton sharePicture;
    ImageButton favPicture;
    /**
     * A one-element array lets the anonymous listeners change the flag, which they could not do
     * with a captured local; 0 means not favourite, any other value means favourite.
     */
    private int[] flagfav;
    /**
     * Every setup step runs inside one try, so any RuntimeException raised here ends the activity
     * instead of leaving a half-built screen.
     */
    @TargetApi( Build.VERSION_CODES.HONEYCOMB_MR2 )
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.viewer_image_fullscreen );
        getActionBar().hide( );
        getWindow( ).setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN );
        Display display = getWindowManager( ).getDefaultDisplay( );
        Point size = new Point( );
        display.getSize( size );
        int width = size.x;
        this.halfWidth = width / 2;
        // thirdWidth is a sixth of the screen width, so the middle zone spans a third of the
        // screen around its centre: for a width of 1080, halfWidth is 540, thirdWidth is 180, and
        // the zones split at x 360 and 720.
        this.thirdWidth = halfWidth / 3;
        Log.d( "display", "width: " + String.valueOf( width ) );
        Intent intent = getIntent( );
        try {
            // When the extra is absent the position defaults to 0, the first entry of the reversed
            // list.
            this.posDialogImage = intent.getIntExtra( "positonPicture", 0 );
            this.dataList = new ArrayList<MusicItem>( );
            // Walks from the last index down to 0, so the last entry of PicturesItem becomes the
            // first entry of dataList.
            for ( int i = MainActivity.PicturesItem.size( ) - 1; i >= 0; i-- ) {
                // Each entry is a new MusicItem built from the source entry's fields, so dataList
                // holds objects separate from PicturesItem.
                this.dataList.add( new MusicItem(
                        MainActivity.PicturesItem.get( i ).getIid( ),
                        MainActivity.PicturesItem.get( i ).getMusicName( ),
                        MainActivity.PicturesItem.get( i ).getAddress( ),
                        MainActivity.PicturesItem.get( i ).getUrl( ),
                        MainActivity.PicturesItem.get( i ).getType( ) ) );
            }
            this.imageView = (ImageView) findViewById( R.id.fullImageView );
            this.sharePicture = (ImageButton) findViewById( R.id.shareimgBtn );
            this.favPicture = (ImageButton) findViewById( R.id.favPicImgView );
            // decodeFile returns null when the file is missing or cannot be decoded, and the
            // ImageView then shows nothing.
            Bitmap bitmap = BitmapFactory
                    .decodeFile( PicturePath + dataList.get( posDialogImage )
                            .getAddress( ) );
            this.imageView.setImageBitmap( bitmap );
            // FIT_XY stretches the picture to fill the view in both directions and ignores its
            // aspect ratio.
            this.imageView.setScaleType( ImageView.ScaleType.FIT_XY );
            flagfav = new int[1];
            // StatusPictures is indexed by iid minus one, so an item with iid 5 reads its status
            // from index 4.
            flagfav[0] = MainActivity.StatusPictures.get(
                    dataList.get( posDialogImage ).getIid( ) - 1 ).get_sfav( );
            this.setIconImageButton( flagfav[0], favPicture );
            // Each click flips the flag between 0 and 1, updates the icon and the in-memory status
            // object, then saves that object through a new CheckFavandDl.
            this.favPicture.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View view ) {

                    if ( flagfav[0] == 0 ) {
                        flagfav[0] = 1;
                        setIconImageButton( flagfav[0], favPicture );
                        MainActivity.StatusPictures
                                .get( dataList.get( posDialogImage ).getIid( )
                                        - 1 ).set_sfav( flagfav[0] );
                    } else {
                        flagfav[0] = 0;
                        setIconImageButton( flagfav[0], favPicture );
                        MainActivity.StatusPictures
                                .get( dataList.get( posDialogImage ).getIid( )
                                        - 1 ).set_sfav( flagfav[0] );
                    }
                    CheckFavandDl statusDb = new CheckFavandDl(
                            getApplicationContext( ) );
                    statusDb.updateItemPicture( MainActivity.StatusPictures.get(
                            dataList.get( posDialogImage ).getIid( ) - 1 ) );
                }
            } );
            // Shares the current picture's file as an image stream, with a subject and text taken
            // from string resources.
            this.sharePicture.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick( View arg0 ) {
                            File fileToShare = new File(
                                    PicturePath + dataList
                                            .get( posDialogImage ).getAddress( ) );
                            Uri fileUri = Uri.fromFile( fileToShare );
                            Intent sharingIntent = new Intent( Intent.ACTION_SEND );
                            sharingIntent.setType( "text/plain" );
                            sharingIntent.setType( "image/*" );
                            sharingIntent.putExtra( Intent.EXTRA_SUBJECT, getResources()
                                    .getString( R.string.suggest_subject_fa ) );
                            sharingIntent.putExtra( Intent.EXTRA_TEXT, getResources()
                                    .getString( R.string.suggest_msg_fa ) );
                            sharingIntent.putExtra( Intent.EXTRA_STREAM, fileUri );
                            // createChooser always shows an app picker, with the fixed label given
                            // here as its title.
                            startActivity( Intent
                                    .createChooser(
                                            sharingIntent ,
                                            "ارسال با" ) );
                        }
                    } );
            // Left zone shows the previous picture, right zone the next one,
            // a double tap in the middle zone toggles the favourite state
            this.imageView.setOnTouchListener( new View.OnTouchListener() {
                // Only ACTION_DOWN changes the picture or the favourite. Every touch event still
                // re-reads the flag for the picture now shown and returns false, so the event is
                // not consumed.
                public boolean onTouch( View v , MotionEvent event ) {
                    try {
                        switch ( event.getAction( ) ) {
                            case MotionEvent.ACTION_DOWN:
                            {
                                if ( event.getX( ) < halfWidth - thirdWidth ) {
                                    // Moving back from index 0 gives -1, so dataList.get throws
                                    // IndexOutOfBoundsException; the handler below turns that into
                                    // a wrap to the last picture.
                                    posDialogImage -= 1;
                                    Bitmap bitmap = BitmapFactory.decodeFile(
                                            PicturePath + dataList
                                                    .get( posDialogImage )
                                                    .getAddress( ) );
                                    imageView.setImageBitmap( bitmap );
                                } else {
                                    if ( event.getX( ) > halfWidth + thirdWidth ) {
                                        // Moving forward from the last index gives
                                        // dataList.size(), and the same exception wraps the
                                        // position to 0.
                                        posDialogImage += 1;
                                        Bitmap bitmap = BitmapFactory
                                                .decodeFile(
                                                        PicturePath + dataList
                                                                .get( posDialogImage )
                                                                .getAddress( ) );
                                        imageView.setImageBitmap( bitmap );
                                    } else {
                                        // Both bounds are inclusive, so with a width of 1080 a tap
                                        // at exactly x 360 or 720 counts as a middle tap.
                                        if ( event.getX( ) >= halfWidth - thirdWidth && event.getX( ) <= halfWidth + thirdWidth ) {
                                            // Only a second middle tap within three seconds of an
                                            // earlier one toggles and saves the favourite, using
                                            // the same steps as the button.
                                            if ( middleTappedOnce ) {
                                                if ( flagfav[0] == 0 ) {
                                                    flagfav[0] = 1;
                                                    setIconImageButton( flagfav[0], favPicture );
                                                    MainActivity.StatusPictures.get( dataList.get( posDialogImage ).getIid( ) - 1 ).set_sfav( flagfav[0] );
                                                } else {
                                                    flagfav[0] = 0;
                                                    setIconImageButton( flagfav[0], favPicture );
                                                    MainActivity.StatusPictures.get( dataList.get( posDialogImage ).getIid( ) - 1 )
                                                            .set_sfav( flagfav[0] );
                                                }
                                                CheckFavandDl statusDb = new CheckFavandDl( getApplicationContext( ) );
                                                statusDb.updateItemPicture( MainActivity.StatusPictures.get( dataList.get( posDialogImage ).getIid( ) - 1 ) );
                                            }
                                            Log.d( "like", "yes" );
                                            // Every middle tap, first or second, sets the flag
                                            // again and posts a fresh three-second reset. A reset
                                            // that is still pending from an earlier tap can clear
                                            // the flag sooner than three seconds after the latest
                                            // tap.
                                            middleTappedOnce = true ;
                                            new Handler( ).postDelayed( new Runnable() {

                                                @Override
                                                public void run( ) {
                                                    middleTappedOnce = false;
                                                }
                                            }, 3000 );

                                        }
                                    }
                                }
                                Log.d( "motion", "startDown:" + String.valueOf( event.getX( ) ) );
                                break;
                            }
                        }
                    } catch ( IndexOutOfBoundsException exception ) {
                        // A position above 0 means the move ran past the end, so it wraps to 0;
                        // otherwise it went below 0 and wraps to the last index.
                        if ( posDialogImage > 0 ) {
                            posDialogImage = 0;
                        } else {
                            posDialogImage = dataList.size( ) - 1;
                        }
                        // The wrapped picture is loaded with setImageURI from the path string, not
                        // with decodeFile.
                        imageView.setImageURI( Uri.parse(
                                PicturePath + dataList
                                    .get( posDialogImage ).getAddress( ) ));
                    }
                    // Reloads the stored favourite flag for whichever picture is now shown, so the
                    // icon follows navigation.
                    flagfav[0] = MainActivity.StatusPictures.get( dataList .get( posDialogImage ).getIid( ) - 1 ).get_sfav( );
                    setIconImageButton( flagfav[0], favPicture );
                    return false;
                }
            } );
        } catch (RuntimeException e) {
            // Any RuntimeException during setup, such as an empty list or an out-of-range
            // position, closes the viewer: a new one would fail the same way.
            finish();
        }
    }

    /**
     * Shows the unselected icon for 0 and the selected icon for any other value. It uses
     * setBackgroundDrawable below API 16, where setBackground does not exist.
     */
    private void setIconImageButton( int flagfav , ImageButton imgbtn ) {
        int sdk = android.os.Build.VERSION.SDK_INT;
        if ( flagfav == 0 ) {
            if ( sdk < Build.VERSION_CODES.JELLY_BEAN ) {
                imgbtn.setBackgroundDrawable( getResources( ).getDrawable( R.mipmap.ic_btn_fav_un ) );
            } else {
                imgbtn.setBackground( getResources( ).getDrawable( R.mipmap.ic_btn_fav_un ) );
            }
        } else {
            if ( sdk < Build.VERSION_CODES.JELLY_BEAN ) {
                imgbtn.setBackgroundDrawable( getResources( ).getDrawable( R.mipmap.ic_btn_fav_pr ) );
            } else {
                imgbtn.setBackground( getResources( ).getDrawable( R.mipmap.ic_btn_fav_pr ) );
            }
        }
    }

}
