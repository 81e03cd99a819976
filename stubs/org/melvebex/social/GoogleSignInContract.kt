// Stand-in for the Google sign-in wrapper (Google Play services are not available here). The
// account arrives only in the activity-result Intent handed to handle(), with the extras "email"
// and "token", as the real sign-in screen would return it; nothing is made up.
package org.melvebex.social

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment

class GoogleSignInContract(private val context: Context) {

    fun startSignIn(fragment: Fragment) {
        fragment.startActivityForResult(Intent(ACTION_SIGN_IN).setPackage(context.packageName), REQUEST_CODE)
    }

    fun handle(requestCode: Int, data: Intent?, callback: (String?, String?) -> Unit) {
        if (requestCode != REQUEST_CODE) return
        val token = data?.getStringExtra(EXTRA_TOKEN) ?: return
        lastToken = token
        callback(data.getStringExtra(EXTRA_EMAIL), token)
    }

    fun refreshToken(): String? = lastToken ?: throw IllegalStateException("No Google account has signed in")

    companion object {
        const val REQUEST_CODE = 9001
        const val ACTION_SIGN_IN = "org.melvebex.social.GOOGLE_SIGN_IN"
        const val EXTRA_EMAIL = "email"
        const val EXTRA_TOKEN = "token"

        private var lastToken: String? = null
    }
}
