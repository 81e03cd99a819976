/*
 * A list of content items with a total count, both null when absent.
 */
package com.api.model.content.genre

import com.api.model.content.Content

class ContentList(val data: List<Content>? = null, val totalCount: Int? = null)

class GenreContract
