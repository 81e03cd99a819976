/*
 * Fetches two kinds of JWT, a device token and a user session token, from a Retrofit session
 * service, stores each token and its expiry in PrefManager, and tells an optional listener whether
 * the refresh worked. The OkHttp client is built at construction with the auth interceptor and a
 * TokenAuthenticator that is handed this handler. The service itself is created lazily on first
 * use, so the app config at that moment decides its base URL. refreshAuthToken sends an encrypted
 * device payload together with its SHA-1 hash. refreshUserSession either rebuilds the stored
 * subscriber's credentials into a query or asks for a plain JWT refresh, depending on the
 * refresh-token feature flag.
 */
package com.api.request.handler

import android.content.Context
import android.provider.Settings
import android.util.Log
import com.api.R
import com.api.db.AppDatabase
import com.api.db.PrefManager
import com.api.model.LoginType
import com.api.model.subscriber.Subscriber
import com.api.request.AuthInterceptor
import com.api.request.TokenAuthenticator
import com.api.request.api.SessionService
import com.melvebex.api.coroutines.NetworkResponse
import com.melvebex.api.coroutines.NetworkResponseCallAdapterFactory
import com.melvebex.arc.core.inject.scope.AppContext
import com.melvebex.arc.core.inject.scope.BaseURL
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor
import org.melvebex.social.FacebookLoginContract
import org.melvebex.social.GoogleSignInContract
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import com.melvebex.core.getVersion
import com.melvebex.core.getDeviceModel
import com.melvebex.core.getManufacturer
import com.melvebex.core.jsonObject
import com.melvebex.core.extensions.getAppVersionName
import com.melvebex.core.extensions.isNull
import com.melvebex.core.extensions.sha1
import com.api.currentUTCTime
import com.api.encrypt
import com.api.getDeviceType
import com.api.jwt
import com.api.refreshToken

/**
 * As a singleton, one Retrofit instance and one lazily chosen base URL serve every caller for the
 * life of the component.
 */
@Singleton
class SessionApiHandler @Inject constructor(
    @AppContext private val context: Context,
    @BaseURL baseURL: Provider<String>,
    loggingInterceptor: HttpLoggingInterceptor,
    authInterceptor: AuthInterceptor,
    private val prefManager: PrefManager,
    private val appDatabase: AppDatabase
) {

    /**
     * Invoked with false after a successful refresh and with true after a failed one, on both
     * refresh paths.
     */
    private var expiryListner: ((Boolean) -> Unit)? = null

    /**
     * Declared var so the lazy service block can swap in a copy with a different base URL; the
     * authenticator receives this before sessionService has been created.
     */
    private var retrofit: Retrofit = Retrofit.Builder().baseUrl(baseURL.get())
        .addCallAdapterFactory(NetworkResponseCallAdapterFactory.create())
        .client(
            OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .authenticator(TokenAuthenticator(this, appDatabase))
                .addInterceptor(authInterceptor)
                .build()
        )
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    // Switches to the VSMS base URL and endpoint when the app config provides one.
    private val sessionService: SessionService by lazy {
        // The new base URL is the VSMS value followed directly by endPoint and a slash, with no
        // separator added between them; Retrofit requires the trailing slash on a base URL.
        prefManager.appConfig?.providerDetails?.baseUrls?.VSMS?.also {
            retrofit = retrofit.newBuilder()
                .baseUrl("$it${prefManager.appConfig?.providerDetails?.endPoint}/")
                .build()
        }
        // Runs once, so config changes after the first call do not move the service to another
        // URL.
        retrofit.create(SessionService::class.java)
    }

    /**
     * Returns the new device JWT, or null on any non-success response; resetSession is sent as
     * "YES" or "NO".
     */
    suspend fun refreshAuthToken(resetSession: Boolean = false): String? {
        val providerId = prefManager.appConfig?.providerDetails?.providerId
        Log.v("PROVIDER_ID",providerId.toString());
        val payload = jsonObject {
            put("deviceid", Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID))
            put("devicetype", getDeviceType(context))
            // The key becomes "providerid" via Locale.ROOT, so the result does not depend on the
            // device language; the key is left out when there is no provider id.
            providerId?. let {
                put("providerId".toLowerCase(Locale.ROOT), it)

            }
            put("deviceos", context.getString(R.string.android))
            put("appversion", context.getAppVersionName())
            put("osversion",getVersion())
            put("timestamp", currentUTCTime())
        }

        Log.v("PROVIDER_ID",payload.toString());
        // The hash and the encrypted body are both taken from the finished payload, so they
        // describe the same JSON text.
        val hash = payload.toString().sha1()
        val callResult = sessionService.refreshAuthToken(providerId, hash, if (resetSession) "YES" else "NO",
            RequestBody.create(MediaType.parse("application/octet-stream"), encrypt(payload.toString())))
        return if (callResult is NetworkResponse.Success) {
            val jwtResult = callResult.body.value
            prefManager.deviceJWT = jwtResult
            // Saves the token's expiresAt time value so callers can compare it against the clock
            // before reusing the token.
            prefManager.authExpiry = jwtResult.jwt()?.expiresAt?.time!!
            expiryListner?.invoke(false)
            return jwtResult
        } else {
            expiryListner?.invoke(true)
            return null
        }
    }

    /**
     * Returns null without any network call when no subscriber is stored.
     */
    suspend fun refreshUserSession(resetSession: Boolean = false): String? {
        val subscriber = appDatabase.subscriber
        return when {
            subscriber.isNull() -> {
                null
            }
            else -> {
                updateToken(subscriber!!, resetSession)
            }
        }

    }

    /**
     * The credential path runs only when the flag is explicitly false; if the flag is true or the
     * config is null, the query stays empty and refreshSessionJWT is called instead.
     */
    private suspend fun updateToken(subscriber: Subscriber, resetSession: Boolean?): String? {
        var query: Map<String, String> = mutableMapOf()
        if (prefManager.appConfig?.featureEnabled?.isRefreshTokenEnabled == false) {
            val loginType = subscriber.loginType
            // A subscriber with no login type gets null back, and the listener is not invoked.
            if(loginType == LoginType.NONE){
                return null
            }
            when (loginType) {
                LoginType.GOOGLE -> {
                    // If the Google refresh throws, the exception is ignored and the previously
                    // stored token is sent unchanged.
                    try {
                        val googleContract = GoogleSignInContract(context)
                        subscriber.googleToken = googleContract.refreshToken()
                        appDatabase.updateSubscriberToken(subscriber)
                    } catch (exception: Exception) {
                    }
                }
                LoginType.FACEBOOK -> {
                    try {
                        val fbContract = FacebookLoginContract()
                        subscriber.facebookToken = fbContract.refreshAuthKey()
                        appDatabase.updateSubscriberToken(subscriber)
                    } catch (exception: Exception) {
                    }
                }
                else -> {
                }
            }

            // The query is built after the social token update, so it carries the freshly fetched
            // token.
            query = createSessionQuery(subscriber, resetSession)

        }
        // This repeats the flag test from above, so the credential query is sent only when it was
        // actually filled in.
        val callResult =
            if (prefManager.appConfig != null && prefManager.appConfig?.featureEnabled?.isRefreshTokenEnabled == false) {
                sessionService.refreshUserSession(query)
            } else {
                sessionService.refreshSessionJWT()
            }
        return if (callResult is NetworkResponse.Success) {
            val jwtResult = callResult.body.value
            prefManager.sessionJWT = jwtResult
            // The refresh token from the same response is stored along with the JWT.
            prefManager.refreshToken = callResult.body.refreshtoken
            prefManager.sessionExpiry = jwtResult.jwt()?.expiresAt?.time!!
            expiryListner?.invoke(false)
            return jwtResult
        } else {
            expiryListner?.invoke(true)
            return null
        }
    }

    /**
     * Builds device fields plus the credentials that fit the login type; resetSession is nullable,
     * and only an explicit true adds resetsession.
     */
    private fun createSessionQuery(subscriber: Subscriber, resetSession: Boolean?= false): Map<String, String> {

        val querySession = mutableMapOf<String, String>()
            querySession["devicetype"] = getDeviceType(context)
            querySession["country"] = prefManager.countryCode
            querySession["deviceid"] =
                Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            querySession["deviceos"] = context.getString(R.string.android)
            querySession["model"] = getDeviceModel()
            querySession["make"] = getManufacturer()
            querySession["version"] = getVersion()

            // The profile id is sent only when it differs from the subscriber id; for example,
            // profile 7 with subscriber 7 sends none.
            if ((subscriber.profileId != null) && (subscriber.profileId != subscriber.subscriberId)) {
                querySession["profileid"] = subscriber.profileId.toString()
            }
            val loginType = subscriber.loginType
            when (loginType) {
                // For both password login types, email and mobile number are each added whenever
                // present, whichever of the two the subscriber used.
                LoginType.EMAIL_PASSWORD, LoginType.MOBILE_PASSWORD -> {
                    try {
                        subscriber.email?.let {
                            querySession["email"] = it
                        }
                        subscriber.mobileNo?.let {
                            querySession["mobileno"] = it
                        }
                        subscriber.password?.let {
                            querySession["password"] = it
                        }
                    } catch (exception: Exception) {
                    }
                }
                LoginType.GOOGLE -> {
                    subscriber.googleToken?.let {
                        querySession["gtoken"] = it
                    }
                }
                LoginType.FACEBOOK -> {
                    subscriber.facebookToken?.let {
                        querySession["fbtoken"] = it
                    }
                }
                else -> {
                }
            }
            // When reset is not requested the key is simply left out rather than sent as "NO",
            // unlike the device-token request.
            if (resetSession == true) {
                querySession["resetsession"] = "YES"
            }

        return querySession
    }

}
