package com.melvebex.vlive.android.ui.player

import com.api.model.content.Content
import com.google.android.exoplayer2.MediaItem

class CustomMediaCreator {
    fun create(content: Content): MediaItem {
        val stream = content.contentStream
        return MediaItem(content.objectid, "media/${stream?.packageid}/${stream?.streamfilename}", content.title, content)
    }
}
