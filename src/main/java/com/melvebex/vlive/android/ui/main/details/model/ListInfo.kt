package com.melvebex.vlive.android.ui.main.details.model

import com.api.model.content.Content

/** A page of a content list (e.g. the related contents) and how many there are in all. */
class ListInfo(val contents: List<Content>, val totalCount: Int)
