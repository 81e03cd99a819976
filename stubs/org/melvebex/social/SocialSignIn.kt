// Stand-in for the Google sign-in and Facebook login wrappers (Google Play services and the Facebook
// SDK are not available here). The account arrives only in the activity-result Intent handed to
// handle() or onActivityResult(), with the extras "email" (Google only) and "token", as the real
// screens would return it; nothing is made up.
package org.melvebex.social

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment

class GoogleSignInContract(private val context: Context) {

    fun startSignIn(fragment: Fragment) =
        fragment.startActivityForResult(Intent(ACTION_SIGN_IN).setPackage(context.packageName), REQUEST_CODE)

    fun handle(requestCode: Int, data: Intent?, callback: (String?, String?) -> Unit) {
        val token = data?.getStringExtra("token")?.takeIf { requestCode == REQUEST_CODE } ?: return
        lastToken = token
        callback(data.getStringExtra("email"), token)
    }

    fun refreshToken(): String? = lastToken ?: throw IllegalStateException("No Google account has signed in")

    companion object {
        const val REQUEST_CODE = 9001
        const val ACTION_SIGN_IN = "org.melvebex.social.GOOGLE_SIGN_IN"
        private var lastToken: String? = null
    }
}

class FacebookLoginContract {
    private var callback: ((Boolean) -> Unit)? = null

    fun startSignIn(fragment: Fragment) =
        fragment.startActivityForResult(Intent(ACTION_LOGIN).setPackage(fragment.requireContext().packageName), REQUEST_CODE)

    fun register(callback: (Boolean) -> Unit) {
        this.callback = callback
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK) return
        lastToken = data?.getStringExtra("token") ?: return
        callback?.invoke(false)
    }

    fun refreshAuthKey(): String? = lastToken ?: throw IllegalStateException("No Facebook account has logged in")

    companion object {
        const val REQUEST_CODE = 64206
        const val ACTION_LOGIN = "org.melvebex.social.FACEBOOK_LOGIN"
        private var lastToken: String? = null
    }
}
