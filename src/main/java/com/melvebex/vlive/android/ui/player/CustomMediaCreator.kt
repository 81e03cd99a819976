package com.melvebex.vlive.android.ui.player

import com.api.model.content.Content
import com.google.android.exoplayer2.MediaItem

/** Makes the player's media item for a content: its stream file, with the content as the tag. */
class CustomMediaCreator {
    fun create(content: Content): MediaItem =
        MediaItem(content.objectid, content.contentStream?.streamfilename, content.title, content)
}
