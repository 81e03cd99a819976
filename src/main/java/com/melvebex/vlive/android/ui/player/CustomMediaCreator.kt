package com.melvebex.vlive.android.ui.player

import com.api.model.content.Content
import com.google.android.exoplayer2.MediaItem

/**
 * Makes the player's media item for a content: the URI of its stream file (media/<package>/<file>,
 * relative to the API's base URL), with the content as the tag.
 */
class CustomMediaCreator {
    fun create(content: Content): MediaItem {
        val stream = content.contentStream
        return MediaItem(content.objectid, "media/${stream?.packageid}/${stream?.streamfilename}", content.title, content)
    }
}
