// Stand-in for com.google.android.exoplayer2.ExoPlayer (ExoPlayer core, not served by Maven
// Central). No media is decoded: prepare() moves from idle through buffering to ready, telling
// the listeners of each state, so the screens that wait for a ready player can run.
package com.google.android.exoplayer2;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the Builder's settings, a media item, a play-when-ready flag and a playback state;
 * setState notifies a copy of the listener list, and only on a real change.
 */
public class ExoPlayer implements Player {
    private final List<Listener> listeners = new ArrayList<>();
    private final LoadControl loadControl;
    private final int videoScalingMode;
    private MediaItem mediaItem;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;

    ExoPlayer(Builder builder) {
        loadControl = builder.loadControl;
        videoScalingMode = builder.videoScalingMode;
    }

    public void setMediaItem(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    public LoadControl getLoadControl() {
        return loadControl;
    }

    public int getVideoScalingMode() {
        return videoScalingMode;
    }

    /**
     * Goes to buffering and then ready when a media item is set, else stays idle.
     */
    public void prepare() {
        if (mediaItem == null) {
            return;
        }
        // Listeners hear both changes inside this call, not later as in ExoPlayer.
        setState(STATE_BUFFERING);
        setState(STATE_READY);
    }

    public void pause() {
        playWhenReady = false;
    }

    public void stop() {
        playWhenReady = false;
        setState(STATE_IDLE);
    }

    public void release() {
        stop();
        listeners.clear();
    }

    private void setState(int state) {
        if (state == playbackState) {
            return;
        }
        playbackState = state;
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onPlaybackStateChanged(state);
        }
    }

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public static final class Builder {
        private LoadControl loadControl = new DefaultLoadControl.Builder().build();
        private int videoScalingMode = C.VIDEO_SCALING_MODE_SCALE_TO_FIT;

        /**
         * The context goes unused.
         */
        public Builder(Context context) {
        }

        public Builder setLoadControl(LoadControl loadControl) {
            this.loadControl = loadControl;
            return this;
        }

        public Builder setVideoScalingMode(int videoScalingMode) {
            this.videoScalingMode = videoScalingMode;
            return this;
        }

        public ExoPlayer build() {
            return new ExoPlayer(this);
        }
    }
}
