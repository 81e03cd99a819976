package com.api.model.content.genre

import com.api.model.content.Content

/** A page of contents and the total number of matches. */
class ContentList(
    val data: List<Content>? = null,
    val totalCount: Int? = null
)

class GenreContract
