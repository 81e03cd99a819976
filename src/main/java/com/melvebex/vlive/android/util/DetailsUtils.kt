/*
 * Opens DetailsFragment for a content item by replacing the fragment in R.id.container and adding
 * the transaction to the back stack, so pressing back returns to the previous screen.
 */
package com.melvebex.vlive.android.util

import androidx.fragment.app.FragmentManager
import com.api.model.content.Content
import com.api.model.content.DeepLinkAction
import com.melvebex.vlive.android.R
import com.melvebex.vlive.android.ui.main.details.DetailsFragment

fun FragmentManager.callDetailFragment(
    content: Content,
    autoPlay: Boolean = false,
    isContentApiCall: Boolean = true,
    deepLinkAction: DeepLinkAction? = null,
    from: String? = null
) {
    beginTransaction()
        .replace(R.id.container, DetailsFragment.newInstance(content, autoPlay, isContentApiCall, deepLinkAction, from))
        .addToBackStack(null)
        .commit()
}
