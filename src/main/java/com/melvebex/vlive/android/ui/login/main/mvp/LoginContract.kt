package com.melvebex.vlive.android.ui.login.main.mvp

import com.api.model.LookUpType
import com.api.model.subscriber.Profile
import com.api.model.subscriber.Subscriber
import com.melvebex.api.ApiError
import com.melvebex.arc.core.mvp.BasePresenter
import com.melvebex.arc.core.mvp.BaseRepository
import com.melvebex.arc.core.mvp.BaseView

interface LoginContract {

    interface View : BaseView {
        fun init()
        fun onInvalidId()
        fun onLookUp(type: LookUpType, id: String, exists: Boolean)
        fun onOtpSent(mobileNo: String)
        fun bindProfiles(profiles: List<Profile>)
        fun onError(error: ApiError)
    }

    interface Presenter : BasePresenter<View> {
        fun lookUp(id: String)
        fun login(type: LookUpType, id: String, password: String)
        fun sendOtp(mobileNo: String)
        fun loginWithOtp(mobileNo: String, otp: String)
        fun getProfileList()
        fun hasMultiProfiles(): Boolean
    }

    interface Repository : BaseRepository<Presenter> {
        suspend fun lookUp(type: LookUpType, id: String, success: suspend (Boolean) -> Unit, error: suspend (ApiError) -> Unit)
        suspend fun login(subscriber: Subscriber, otp: String?, success: suspend () -> Unit, error: suspend (ApiError) -> Unit)
        suspend fun sendOtp(mobileNo: String, success: suspend () -> Unit, error: suspend (ApiError) -> Unit)
        suspend fun getProfiles(success: suspend (List<Profile>) -> Unit, error: suspend (ApiError) -> Unit)
        fun hasMultiProfiles(): Boolean
    }
}
