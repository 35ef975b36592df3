// Stand-in for Vitamio's VideoView (not served on Maven Central): it decodes nothing. Once it has
// both a video path and an OnPreparedListener, it reports "prepared" for that path, once, by
// posting a call to the listener on the main looper with its MediaPlayer.
package io.vov.vitamio.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceView;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends SurfaceView {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaController mediaController;
    private String path;
    // The path "prepared" was last posted for, so that each path is reported once.
    private String preparedPath;

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoPath(String path) {
        this.path = path;
        reportPrepared();
    }

    public void setMediaController(MediaController controller) {
        mediaController = controller;
    }

    /**
     * Nothing to resume: the stand-in plays nothing.
     */
    public void resume() {
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
        reportPrepared();
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    private void reportPrepared() {
        if (path == null || onPreparedListener == null || path.equals(preparedPath)) {
            return;
        }
        final String preparing = path;
        preparedPath = preparing;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A path set after this one was posted replaces it, and is reported by its own post.
                if (preparing.equals(path) && onPreparedListener != null) {
                    onPreparedListener.onPrepared(mediaPlayer);
                }
            }
        });
    }
}
