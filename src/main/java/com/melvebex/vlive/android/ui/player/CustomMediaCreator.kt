/*
 * Builds a player MediaItem for a content item. An explicit file wins; otherwise the path is
 * media/<packageid>/<streamfilename>. The DRM token is sent in an X-Drm-Token header.
 */
package com.melvebex.vlive.android.ui.player

import com.api.model.content.Content
import com.google.android.exoplayer2.MediaItem

class CustomMediaCreator {
    fun create(content: Content, file: String? = null, licenseUri: String? = null, token: String? = null): MediaItem {
        val stream = content.contentStream
        return MediaItem(
            content.objectid, file ?: "media/${stream?.packageid}/${stream?.streamfilename}", content.title, content, licenseUri,
            mapOf("X-Drm-Token" to token)
        )
    }
}
