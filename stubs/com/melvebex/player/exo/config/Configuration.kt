// Stand-in for the player module's com.melvebex.player.exo.config.Configuration (built on ExoPlayer,
// which is not served here): it hands out the stand-in renderers factory, so nothing is decoded.
package com.melvebex.player.exo.config

import android.content.Context
import com.google.android.exoplayer2.RenderersFactory

class Configuration(context: Context) {
    fun buildRenderersFactory(preferExtensionDecoders: Boolean): RenderersFactory = object : RenderersFactory {}
}
