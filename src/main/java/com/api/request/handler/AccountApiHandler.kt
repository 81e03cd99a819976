/*
 * Runs the account flows: lookup, login, signup, captcha and OTP. Each call goes through
 * ensureDevice, which first renews the device token via SessionApiHandler when no token is stored
 * or it has expired. The result then goes through deliver, which calls either success or error.
 * Only login stores state. It decodes the returned session token, copies the subscriber and
 * profile ids onto the subscriber, saves the token, refresh token and expiry in PrefManager, and
 * then persists the subscriber in AppDatabase.
 */
package com.api.request.handler

import android.content.Context
import com.api.db.AppDatabase
import com.api.db.PrefManager
import com.api.getDeviceType
import com.api.jwt
import com.api.model.Captcha
import com.api.model.LoginType
import com.api.model.LookUpType
import com.api.model.subscriber.Subscriber
import com.api.request.api.AccountService
import com.melvebex.api.ApiError
import com.melvebex.arc.core.inject.scope.AppContext
import com.melvebex.core.getDeviceModel
import javax.inject.Inject
import javax.inject.Singleton
import retrofit2.Retrofit

@Singleton
class AccountApiHandler @Inject constructor(
    @AppContext private val context: Context,
    retrofit: Retrofit,
    private val prefManager: PrefManager,
    private val appDatabase: AppDatabase,
    private val sessionApiHandler: SessionApiHandler
) {

    private val service = retrofit.create(AccountService::class.java)

    /**
     * Passes only the exists flag of the lookup answer to success.
     */
    suspend fun lookUp(type: LookUpType, value: String, success: suspend (Boolean) -> Unit, error: suspend (ApiError) -> Unit) =
        deliver(ensureDevice { lookUp(type.name, value) }, { success(it.exists) }, error)

    suspend fun login(
        subscriber: Subscriber, otp: String? = null, captcha: String? = null, referenceId: String? = null, socialSignup: Boolean = false,
        success: suspend () -> Unit, error: suspend (ApiError) -> Unit
    ) = deliver(ensureDevice {
        // jsonBodyOf drops null values, so an email login without otp, captcha or reference id
        // sends none of those keys. The socialsignup key is always sent, as YES or NO.
        post("login", jsonBodyOf("logintype" to subscriber.loginType.name, "email" to subscriber.email, "mobileno" to subscriber.mobileNo,
            "password" to subscriber.password, "otp" to otp, "gtoken" to subscriber.googleToken, "fbtoken" to subscriber.facebookToken,
            "captcha" to captcha, "referenceid" to referenceId, "socialsignup" to if (socialSignup) "YES" else "NO",
            "devicetype" to getDeviceType(context), "model" to getDeviceModel(), "country" to prefManager.countryCode))
    }, {
        // The subject of the decoded token becomes the subscriber id and the pid claim becomes the
        // profile id. If decoding yields null, both ids become null.
        val jwt = it.value.jwt()
        subscriber.subscriberId = jwt?.subject
        subscriber.profileId = jwt?.getClaim("pid")?.asString()
        prefManager.sessionJWT = it.value
        prefManager.refreshToken = it.refreshtoken
        // expiresAt is stored as epoch milliseconds; a missing token or expiry stores 0.
        prefManager.sessionExpiry = jwt?.expiresAt?.time ?: 0
        // The subscriber is saved after the preferences are written and before success runs, so
        // the callback already sees the stored session.
        appDatabase.updateSubscriber(subscriber)
        success()
    }, error)

    suspend fun getCaptcha(success: suspend (Captcha) -> Unit, error: suspend (ApiError) -> Unit) =
        deliver(ensureDevice { captcha() }, success, error)

    suspend fun signUp(
        loginType: LoginType, name: String, userData: String, password: String?, gender: String?, captcha: String?, referenceId: String?,
        success: suspend () -> Unit, error: suspend (ApiError) -> Unit
    ) = deliver(ensureDevice {
        // Both mobile login types send userData under mobileno; every other login type sends it as
        // email.
        val byMobile = loginType == LoginType.MOBILE_OTP || loginType == LoginType.MOBILE_PASSWORD
        post("signup", jsonBodyOf("logintype" to loginType.name, "name" to name, (if (byMobile) "mobileno" else "email") to userData,
            "password" to password, "gender" to gender, "captcha" to captcha, "referenceid" to referenceId))
    }, { success() }, error)

    suspend fun sendOtp(mobileNo: String, success: suspend () -> Unit, error: suspend (ApiError) -> Unit) =
        deliver(ensureDevice { post("otp", jsonBodyOf("mobileno" to mobileNo)) }, { success() }, error)

    suspend fun verifyOtp(mobileNo: String, otp: String, success: suspend () -> Unit, error: suspend (ApiError) -> Unit) =
        deliver(ensureDevice { post("otp/verify", jsonBodyOf("mobileno" to mobileNo, "otp" to otp)) }, { success() }, error)

    /**
     * Either condition triggers one refresh: no device token, or authExpiry at or before now. For
     * example, authExpiry 1000 with the clock at 1000 counts as expired. The outcome of the
     * refresh is not checked before the service call runs.
     */
    private suspend fun <T> ensureDevice(call: suspend AccountService.() -> T): T {
        if (prefManager.deviceJWT == null || prefManager.authExpiry <= System.currentTimeMillis()) sessionApiHandler.refreshAuthToken()
        return service.call()
    }
}
