/*
 * Routes a deep-link path inside MainActivity. The first segment picks the target: "content" opens
 * a detail screen for the id in segment two, and "plan" passes up to two more segments to the
 * activity. Unknown prefixes, any other context type, or content with no id do nothing.
 */
package com.melvebex.vlive.android.base

import android.content.Context
import com.api.db.PrefManager
import com.api.model.content.Content
import com.melvebex.vlive.android.ui.main.MainActivity
import com.melvebex.vlive.android.util.callDetailFragment

class DeepLinkManage(private val path: String, private val prefManager: PrefManager, private val context: Context) {

    fun init() {
        val activity = context as? MainActivity ?: return
        // For example, "/content/42/" becomes ["content", "42"]. An empty path gives [""], so
        // segments[0] never throws.
        val segments = path.trim('/').split('/')
        when (segments[0]) {
            "content" -> segments.getOrNull(1)?.let {
                activity.supportFragmentManager.callDetailFragment(Content(it), from = "DeepLink")
            }
            "plan" -> activity.openPlanFromDeepLink(segments.getOrNull(1), segments.getOrNull(2))
        }
    }
}
