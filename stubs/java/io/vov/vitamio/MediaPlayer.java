// Stand-in for Vitamio's MediaPlayer (not served on Maven Central): it plays nothing; it keeps the
// playback speed it is given so that a test can read it.
package io.vov.vitamio;

public class MediaPlayer {

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    // 0 until setPlaybackSpeed is called, so a test can tell whether the app set a speed.
    private float playbackSpeed;

    public void setPlaybackSpeed(float speed) {
        playbackSpeed = speed;
    }

    public float getPlaybackSpeed() {
        return playbackSpeed;
    }
}
