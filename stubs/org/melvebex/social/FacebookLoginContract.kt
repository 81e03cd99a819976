// Stand-in for the Facebook login wrapper (the Facebook SDK is not available here). The account
// arrives only in the activity-result Intent handed to onActivityResult(), with the extra "token", as
// the real login screen would return it; nothing is made up.
package org.melvebex.social

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment

class FacebookLoginContract {

    private var callback: ((Boolean) -> Unit)? = null

    fun startSignIn(fragment: Fragment) {
        fragment.startActivityForResult(
            Intent(ACTION_LOGIN).setPackage(fragment.requireContext().packageName), REQUEST_CODE
        )
    }

    fun register(callback: (Boolean) -> Unit) {
        this.callback = callback
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK) return
        val token = data?.getStringExtra(EXTRA_TOKEN) ?: return
        lastToken = token
        callback?.invoke(false)
    }

    fun refreshAuthKey(): String? = lastToken ?: throw IllegalStateException("No Facebook account has logged in")

    companion object {
        const val REQUEST_CODE = 64206
        const val ACTION_LOGIN = "org.melvebex.social.FACEBOOK_LOGIN"
        const val EXTRA_TOKEN = "token"

        private var lastToken: String? = null
    }
}
