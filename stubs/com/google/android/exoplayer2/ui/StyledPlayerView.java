// Stand-in for ExoPlayer's com.google.android.exoplayer2.ui.StyledPlayerView (ExoPlayer is not
// served here). There is no video surface: the view shows the media item's title and the player's
// playback state as text.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;

public class StyledPlayerView extends TextView {
    private ExoPlayer player;

    private final ExoPlayer.Listener listener = new ExoPlayer.Listener() {
        @Override
        public void onPlaybackStateChanged(int playbackState) {
            update();
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            update();
        }
    };

    public StyledPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayer(ExoPlayer player) {
        this.player = player;
        if (player != null) player.addListener(listener);
        update();
    }

    public ExoPlayer getPlayer() {
        return player;
    }

    private void update() {
        if (player == null) {
            setText("");
            return;
        }
        MediaItem item = player.getCurrentMediaItem();
        String title = item == null || item.title == null ? "" : item.title;
        setText(title + "\n" + stateName());
    }

    private String stateName() {
        switch (player.getPlaybackState()) {
            case ExoPlayer.STATE_BUFFERING: return "Buffering";
            case ExoPlayer.STATE_READY: return player.isPlaying() ? "Playing" : "Paused";
            case ExoPlayer.STATE_ENDED: return "Ended";
            default: return "Idle";
        }
    }
}
