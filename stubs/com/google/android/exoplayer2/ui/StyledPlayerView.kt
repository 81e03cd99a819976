// Stand-in for ExoPlayer's com.google.android.exoplayer2.ui.StyledPlayerView (ExoPlayer is not served
// here). There is no video surface: the view shows the media item's title and the player's playback
// state, or Error, as text.
package com.google.android.exoplayer2.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.google.android.exoplayer2.ExoPlayer

class StyledPlayerView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    var player: ExoPlayer? = null
        set(value) {
            field = value
            value?.addListener(::update)
            value?.let(::update)
        }

    private fun update(player: ExoPlayer) {
        val state = if (player.playerError != null) "Error" else if (player.isPlaying) "Playing" else if (player.isReady) "Paused" else "Idle"
        text = "${player.currentMediaItem?.title.orEmpty()}\n$state"
    }
}
