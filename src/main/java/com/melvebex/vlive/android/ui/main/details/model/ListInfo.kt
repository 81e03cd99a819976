/*
 * Holds one page of content items with the server-reported total count.
 */
package com.melvebex.vlive.android.ui.main.details.model

import com.api.model.content.Content

class ListInfo(val contents: List<Content>, val totalCount: Int)
