/*
 * Hosts the login fragment and, once login succeeds, either returns RESULT_OK to the screen that
 * started it (when has_pre_login was set) or opens the main screen and finishes every activity of
 * its affinity below it.
 */
package com.melvebex.vlive.android.ui.login

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.melvebex.vlive.android.R
import com.melvebex.vlive.android.ui.login.main.LoginFragment
import com.melvebex.vlive.android.util.callMainActivity

class LoginActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // First creation only; on recreation the restored fragment would otherwise be duplicated.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.loginContainer, LoginFragment()).commit()
        }
    }

    fun hasPreLogin() = intent.getBooleanExtra("has_pre_login", false)

    fun onLoggedIn() {
        if (hasPreLogin()) {
            setResult(RESULT_OK)
            finish()
        } else {
            callMainActivity()
            finishAffinity()
        }
    }
}
