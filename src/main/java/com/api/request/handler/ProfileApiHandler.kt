package com.api.request.handler

import com.api.db.AppDatabase
import com.api.model.Success
import com.api.model.subscriber.Profile
import com.api.request.api.ProfileService
import com.google.gson.Gson
import com.melvebex.api.ApiError
import com.melvebex.api.ApiResponse
import javax.inject.Inject
import javax.inject.Singleton
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

@Singleton
class ProfileApiHandler @Inject constructor(retrofit: Retrofit, private val appDatabase: AppDatabase) {

    private val service = retrofit.create(ProfileService::class.java)

    fun getProfileList(success: (List<Profile>) -> Unit, error: (ApiError) -> Unit): Call<ApiResponse<List<Profile>>> =
        service.profileList().also { it.enqueue(callback({ response -> success(response.data.orEmpty().toMutableList()) }, error)) }

    suspend fun getProfiles(success: suspend (List<Profile>) -> Unit, error: suspend (ApiError) -> Unit) =
        deliverNetworkResponse(service.profiles(), { response ->
            val profiles = response.data.orEmpty()
            appDatabase.saveProfiles(profiles)
            appDatabase.updateSubscriberProfileInfo(profiles.firstOrNull { it.profileId == appDatabase.subscriber?.profileId })
            success(profiles)
        }, error)

    suspend fun createProfile(name: String, kidsMode: Boolean, success: suspend (Profile?) -> Unit, error: suspend (ApiError) -> Unit) =
        deliverNetworkResponse(
            service.createProfile(jsonBodyOf("profileName" to name, "kidsMode" to if (kidsMode) "YES" else "NO")),
            { success(it.data) },
            error
        )

    fun switchProfile(profile: Profile, pin: String?, success: (Success?) -> Unit, error: (ApiError) -> Unit): Call<ApiResponse<Success>> =
        service.switchProfile(jsonBodyOf("profileid" to profile.profileId, "pin" to pin))
            .also { it.enqueue(callback({ response -> success(response.data) }, error)) }

    fun updateProfile(profile: Profile, pin: String, success: (Profile?) -> Unit, error: (ApiError) -> Unit) {
        service.updateProfile(
            profile.profileId.toString(),
            jsonBodyOf("profileName" to profile.profileName, "kidsMode" to profile.kidsMode, "gender" to profile.gender, "pin" to pin)
        ).enqueue(callback({ response -> success(response.data) }, error))
    }

    private fun <T> callback(success: (T) -> Unit, error: (ApiError) -> Unit) = object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            val body = response.body()
            if (response.isSuccessful && body != null) {
                success(body)
            } else {
                error(
                    runCatching { Gson().fromJson(response.errorBody()?.charStream(), ApiError::class.java) }.getOrNull()
                        ?: ApiError(response.code(), response.message())
                )
            }
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            if (!call.isCanceled) error(ApiError(-1, t.message))
        }
    }
}
