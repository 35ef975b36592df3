/*
 * Plays one entry of MainActivity.VideosItem full screen in a VideoView, picked by a 1-based
 * position from the intent. A progress dialog stays up until the player is prepared, and playback
 * then starts with a MediaController attached. Each touch on the video toggles a title overlay and
 * schedules a three-second Runnable that hides it again. Back returns to MainActivity with
 * backadvr set to 2.
 */
package com.daldetro.jenabkhan;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

public class VideoPlayerActivity extends FragmentActivity {

    VideoView v;
    MediaController mediaController;
    TextView title;
    ProgressDialog progressDialog;
    /**
     * True means the next touch shows the title; the delayed Runnable sets it back to true when it
     * hides the title.
     */
    Boolean isVisbilityTitleVideo = true;
    Handler mHandler = new Handler( );
    /**
     * Keeps the latest hide Runnable so the next touch can cancel it before posting a new one.
     */
    Runnable mRunnable;

    @Override
    public void onBackPressed( ) {
        super.onBackPressed( );
        // SINGLE_TOP with CLEAR_TOP brings an existing MainActivity to the front and removes the
        // activities above it, instead of stacking a new copy.
        Intent intent = new Intent( VideoPlayerActivity.this , MainActivity.class );
        intent.addFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP );
        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        intent.putExtra( "backadvr" , 2 );
        startActivity( intent );
        finish( );
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_video_player_web_view );

        getActionBar( ).hide( );
        getWindow( ).setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN ,
                WindowManager.LayoutParams.FLAG_FULLSCREEN );

        v = (VideoView) findViewById( R.id.myVideo );
        Intent intent = getIntent( );
        // The extra is 1-based: position 3 reads VideosItem index 2.
        int position = intent.getIntExtra( "intVariableName" , 0 );
        String vidAddress = MainActivity.VideosItem
                .get( position-1 )
                .getAddressDL( );
        playvideo( vidAddress );

        title = (TextView) findViewById( R.id.titleVideo );
        Typeface typeFaceTextView = Typeface.createFromAsset( getAssets( ) , "fonts/koodak.ttf" );
        title.setTypeface( typeFaceTextView );
        title.setText( MainActivity.VideosItem.get( position - 1 ).getVideoName( ) );

        v.setOnTouchListener( new View.OnTouchListener() {
            @Override
            public boolean onTouch( View v , MotionEvent event ) {
                // Any pending hide is cancelled first, then the title is shown if the flag was
                // true and hidden otherwise.
                if ( isVisbilityTitleVideo ) {
                    title.setVisibility( View.VISIBLE );
                    mHandler.removeCallbacks( mRunnable );
                    isVisbilityTitleVideo = false;
                } else if ( isVisbilityTitleVideo == false ) {
                    title.setVisibility( View.GONE );
                    mHandler.removeCallbacks( mRunnable );
                    isVisbilityTitleVideo = true;
                }
                // A new hide Runnable is posted after every touch, even one that just hid the
                // title, so a shown title disappears at most three seconds later.
                mRunnable = new Runnable() {
                    @Override
                    public void run( ) {
                        isVisbilityTitleVideo = true;
                        title.setVisibility( View.GONE );
                    }
                };
                mHandler.postDelayed( mRunnable , 3000 );
                // Returning false leaves the event to the VideoView, so its own touch handling,
                // such as showing the MediaController, still runs.
                return false;
            }
        } );
    }

    /**
     * v must already be assigned. Playback starts only in onPrepared, which also dismisses the
     * dialog, so the dialog stays up while the source loads.
     */
    public void playvideo( String videopath ) {
        try {
            progressDialog = new ProgressDialog( VideoPlayerActivity.this , R.style.Custom );
            progressDialog.setMessage( "درحال بارگذاری ویدیو..." );
            progressDialog.setIndeterminate( false );
            progressDialog.setCancelable( true );
            progressDialog.show( );
            getWindow( ).setFormat( PixelFormat.TRANSLUCENT );
            mediaController = new MediaController( this );
            Uri video = Uri.parse( videopath );
            v.setMediaController( mediaController );
            v.setVideoURI( video );
            v.setOnPreparedListener( new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared( MediaPlayer mp ) {
                    progressDialog.dismiss( );
                    v.start( );
                }
            } );
        } catch ( Exception e ) {
            // Any exception during setup only dismisses the dialog and prints the message; the
            // activity stays open.
            progressDialog.dismiss( );
            System.out.println( "Video Play Error :" + e.getMessage( ) );
        }
    }
}
