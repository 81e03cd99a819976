/*
 * Checks the parental PIN flow of the download repository against the server. A wrong PIN fails
 * with code 4034 and the right one verifies. An OTP sent by email allows a PIN reset, while a
 * wrong OTP fails with 4035. Both callbacks write to one outcome string, so each assertion reads
 * only the result of the call just before it.
 */
package com.melvebex.vlive.android.ui.my_download.mvp

import com.melvebex.vlive.android.*
import com.melvebex.api.ApiError
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DownloadRepositoryTest {

    @Test
    fun parentalPinIsVerifiedAndResetWithTheOtpSent() = runBlocking {
        val app = signIn()
        val repository = app.appComponent.downloadRepository()
        var outcome = ""
        val ok = { it: com.api.model.Success -> outcome = it.value }
        val error = { it: ApiError -> outcome = it.code.toString() }

        repository.verifyProfilePin("0000", ok, error)
        assertEquals("4034", outcome)
        repository.verifyProfilePin("1234", ok, error)
        assertEquals("VERIFIED", outcome)

        repository.sendOtp("EMAIL", ok, error)
        assertEquals("SENT", outcome)
        // The OTP to use is read from server state under sub-email.
        val otp = server.state().parentalOtps["sub-email"]!!
        repository.updateResetParentalControl("5678", "wrong", ok, error)
        assertEquals("4035", outcome)
        repository.updateResetParentalControl("5678", otp, ok, error)
        assertEquals("RESET", outcome)
        // After the reset, the old PIN 1234 fails and the new 5678 verifies.
        repository.verifyProfilePin("1234", ok, error)
        assertEquals("4034", outcome)
        repository.verifyProfilePin("5678", ok, error)
        assertEquals("VERIFIED", outcome)
        // Once the subscriber is cleared, currentProfile returns null.
        app.appComponent.appDatabase().clearSubscriber()
        assertNull(repository.currentProfile())
        app.appComponent.appDatabase().close()
    }
}
