// Stand-in for ExoPlayer (com.google.android.exoplayer2, not served here): the player keeps the media
// item, the playback state and the position a real player would report, but decodes nothing: prepare()
// makes the item ready at once (a DRM item once its licence server grants the licence, else the player
// holds an error) and the position follows the wall clock.
package com.google.android.exoplayer2

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

class ExoPlayer private constructor() {
    fun interface Listener {
        fun onEvents(player: ExoPlayer)
    }

    class Builder(context: Context, renderersFactory: RenderersFactory) {
        fun build() = ExoPlayer()
    }

    private val listeners = mutableListOf<Listener>()
    private var basePosition = 0L
    private var playingSince = 0L
    var currentMediaItem: MediaItem? = null
        private set
    var isReady = false
        private set
    var playerError: IOException? = null
        private set
    private var play = false
    var playWhenReady: Boolean
        get() = play
        set(value) = change(isReady, value)
    val isPlaying get() = playWhenReady && isReady
    val currentPosition get() = if (isPlaying) basePosition + SystemClock.elapsedRealtime() - playingSince else basePosition

    fun addListener(listener: Listener) = listeners.add(listener)

    fun setMediaItem(mediaItem: MediaItem) {
        currentMediaItem = mediaItem
        change(false, playWhenReady)
        basePosition = 0
    }

    fun prepare() {
        val item = currentMediaItem ?: return
        val licence = item.drmLicenseUri ?: return change(true, playWhenReady)
        val request = Request.Builder().url(licence).headers(Headers.of(item.drmLicenseRequestHeaders)).post(RequestBody.create(null, "")).build()
        OkHttpClient().newCall(request).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) = response.use {
                licensed(item, if (it.isSuccessful) null else IOException(it.message()))
            }

            override fun onFailure(call: Call, e: IOException) = licensed(item, e)
        })
    }

    private fun licensed(item: MediaItem, error: IOException?) {
        Handler(Looper.getMainLooper()).post {
            if (item == currentMediaItem) {
                playerError = error
                change(error == null, playWhenReady)
            }
        }
    }

    fun pause() {
        playWhenReady = false
    }

    fun seekTo(positionMs: Long) {
        basePosition = positionMs
        playingSince = SystemClock.elapsedRealtime()
    }

    fun release() {
        change(false, false)
        listeners.clear()
    }

    private fun change(ready: Boolean, play: Boolean) {
        basePosition = currentPosition
        playingSince = SystemClock.elapsedRealtime()
        isReady = ready
        this.play = play
        listeners.toList().forEach { it.onEvents(this) }
    }
}

/** The stand-in player decodes nothing, so a factory has nothing to make. */
interface RenderersFactory
