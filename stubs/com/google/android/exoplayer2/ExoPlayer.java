// Stand-in for ExoPlayer's com.google.android.exoplayer2.ExoPlayer (ExoPlayer is not served here).
// It keeps the media item, the playback state and the position a real player would report, but it
// decodes nothing: prepare() makes the item ready at once and the position follows the wall clock.
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.SystemClock;
import java.util.ArrayList;
import java.util.List;

public final class ExoPlayer {
    public static final int STATE_IDLE = 1;
    public static final int STATE_BUFFERING = 2;
    public static final int STATE_READY = 3;
    public static final int STATE_ENDED = 4;

    public interface Listener {
        default void onPlaybackStateChanged(int playbackState) {}
        default void onIsPlayingChanged(boolean isPlaying) {}
    }

    public static final class Builder {
        private final RenderersFactory renderersFactory;

        public Builder(Context context, RenderersFactory renderersFactory) {
            this.renderersFactory = renderersFactory;
        }

        public ExoPlayer build() {
            return new ExoPlayer(renderersFactory);
        }
    }

    private final List<Listener> listeners = new ArrayList<>();
    private MediaItem mediaItem;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private long basePosition;
    private long playingSince;

    private ExoPlayer(RenderersFactory renderersFactory) {
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void setMediaItem(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
        basePosition = 0;
        setState(STATE_IDLE);
    }

    public MediaItem getCurrentMediaItem() {
        return mediaItem;
    }

    public void prepare() {
        if (mediaItem == null) return;
        setState(STATE_BUFFERING);
        setState(STATE_READY);
        if (playWhenReady) startClock();
    }

    public void play() {
        setPlayWhenReady(true);
    }

    public void pause() {
        setPlayWhenReady(false);
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) return;
        if (isPlaying()) basePosition = getCurrentPosition();
        this.playWhenReady = playWhenReady;
        if (playWhenReady && playbackState == STATE_READY) startClock();
        for (Listener listener : new ArrayList<>(listeners)) listener.onIsPlayingChanged(isPlaying());
    }

    public boolean isPlaying() {
        return playWhenReady && playbackState == STATE_READY;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public void seekTo(long positionMs) {
        basePosition = positionMs;
        if (isPlaying()) playingSince = SystemClock.elapsedRealtime();
    }

    public long getCurrentPosition() {
        return isPlaying() ? basePosition + SystemClock.elapsedRealtime() - playingSince : basePosition;
    }

    public void stop() {
        if (isPlaying()) basePosition = getCurrentPosition();
        setState(STATE_IDLE);
    }

    public void release() {
        stop();
        listeners.clear();
    }

    private void startClock() {
        playingSince = SystemClock.elapsedRealtime();
    }

    private void setState(int state) {
        if (playbackState == state) return;
        playbackState = state;
        for (Listener listener : new ArrayList<>(listeners)) listener.onPlaybackStateChanged(state);
    }
}
