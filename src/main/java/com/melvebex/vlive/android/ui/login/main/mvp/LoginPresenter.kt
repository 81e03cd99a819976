package com.melvebex.vlive.android.ui.login.main.mvp

import android.util.Patterns
import com.api.model.LoginType
import com.api.model.LookUpType
import com.api.model.subscriber.Subscriber
import com.melvebex.arc.core.mvp.PresenterImpl
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LoginPresenter @Inject constructor(private val repository: LoginContract.Repository) :
    PresenterImpl<LoginContract.View>(), LoginContract.Presenter {

    private val scope = CoroutineScope(Dispatchers.Main)

    override fun attach(view: LoginContract.View) {
        super.attach(view)
        view.init()
    }

    override fun lookUp(id: String) {
        val type = when {
            Patterns.EMAIL_ADDRESS.matcher(id).matches() -> LookUpType.EMAIL
            MOBILE.matches(id) -> LookUpType.MOBILE
            else -> null
        }
        if (type == null) {
            view()?.onInvalidId()
            return
        }
        scope.launch {
            repository.lookUp(type, id, { view()?.onLookUp(type, id, it) }, { view()?.onError(it) })
        }
    }

    override fun login(type: LookUpType, id: String, password: String) {
        val subscriber = if (type == LookUpType.MOBILE) {
            Subscriber(loginType = LoginType.MOBILE_PASSWORD, mobileNo = id, password = password)
        } else {
            Subscriber(loginType = LoginType.EMAIL_PASSWORD, email = id, password = password)
        }
        scope.launch {
            repository.login(subscriber, null, { loadProfiles() }, { view()?.onError(it) })
        }
    }

    override fun sendOtp(mobileNo: String) {
        scope.launch {
            repository.sendOtp(mobileNo, { view()?.onOtpSent(mobileNo) }, { view()?.onError(it) })
        }
    }

    override fun loginWithOtp(mobileNo: String, otp: String) {
        scope.launch {
            repository.login(Subscriber(loginType = LoginType.MOBILE_OTP, mobileNo = mobileNo), otp, { loadProfiles() }, { view()?.onError(it) })
        }
    }

    override fun getProfileList() {
        scope.launch { loadProfiles() }
    }

    private suspend fun loadProfiles() {
        repository.getProfiles({ view()?.bindProfiles(it) }, { view()?.onError(it) })
    }

    override fun hasMultiProfiles() = repository.hasMultiProfiles()

    private companion object {
        val MOBILE = Regex("\\+?\\d{6,15}")
    }
}
