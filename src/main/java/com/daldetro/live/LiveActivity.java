/*
 * Full-screen activity that plays one hard-coded RTMP stream in the Vitamio VideoView, with a
 * MediaController attached for playback controls.
 */
package com.daldetro.live;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import com.daldetro.jenabkhan.R;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

public class LiveActivity extends FragmentActivity {


  private VideoView mVideoView;

  private String path;


  @Override
  public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);


	// When checkVitamioLibs returns false, onCreate returns before setContentView, so no layout is
	// set and mVideoView stays null.
	if (!LibsChecker.checkVitamioLibs(this))
	  return;
	
	setContentView(R.layout.activity_live);
	
	this.getActionBar().hide();
	// The action bar is hidden and the window made full-screen before the view is looked up.
	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
	                WindowManager.LayoutParams.FLAG_FULLSCREEN); 

	mVideoView = (VideoView) findViewById(R.id.vitamio_videoView);


	path = "rtmp://cdn1.iranseda.ir/tv-irib-nasim/4-38-24k240k";
	mVideoView.setVideoPath(path);
	mVideoView.setMediaController(new MediaController(this));
	mVideoView.requestFocus();
	mVideoView.resume();

	mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
	  @Override
	  public void onPrepared(MediaPlayer mediaPlayer) {
		// Once the stream is prepared, playback speed is set to normal (1.0).
		mediaPlayer.setPlaybackSpeed(1.0f);
	  }
	});
  }

}
