/*
 * Defines the login MVP contract and its Dagger bindings, and implements the presenter and
 * repository behind it. The presenter classifies the typed id and builds a Subscriber for password
 * or OTP login. It runs each repository call in a coroutine on the main thread, routing success
 * and ApiError callbacks back to the view. After a successful login the repository loads
 * UserAvailability before the presenter fetches profiles and hands them to bindProfiles. Whether
 * the profile chooser may appear depends on an app-config flag read from PrefManager.
 */
package com.melvebex.vlive.android.ui.login.main.mvp

import android.util.Patterns
import com.api.db.PrefManager
import com.api.model.LoginType
import com.api.model.LookUpType
import com.api.model.subscriber.Profile
import com.api.model.subscriber.Subscriber
import com.api.request.handler.AccountApiHandler
import com.api.request.handler.ProfileApiHandler
import com.api.request.handler.SubscriptionApiHandler
import com.melvebex.api.ApiError
import com.melvebex.arc.core.mvp.BasePresenter
import com.melvebex.arc.core.mvp.BaseRepository
import com.melvebex.arc.core.mvp.BaseView
import com.melvebex.arc.core.mvp.PresenterImpl
import com.melvebex.arc.core.mvp.RepositoryImpl
import com.melvebex.vlive.android.base.UserAvailability
import dagger.Binds
import dagger.Module
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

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

/**
 * Binds the interfaces to these classes, so anything injecting LoginContract.Presenter or
 * Repository gets LoginPresenter or LoginRepository.
 */
@Module
abstract class LoginModule {
    @Binds abstract fun presenter(presenter: LoginPresenter): LoginContract.Presenter
    @Binds abstract fun repository(repository: LoginRepository): LoginContract.Repository
}

class LoginPresenter @Inject constructor(private val repository: LoginContract.Repository) :
    PresenterImpl<LoginContract.View>(), LoginContract.Presenter {

    /**
     * Main dispatcher, so the callbacks can touch views directly; every network call below is
     * launched here.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    override fun attach(view: LoginContract.View) {
        super.attach(view)
        // Runs after super.attach, so view() is already set by the time any listener wired in init
        // fires.
        view.init()
    }

    override fun lookUp(id: String) {
        // Email is tried first, then MOBILE, and anything matching neither is rejected before any
        // network call. For example "+1234567" has seven digits and becomes MOBILE, while "12345"
        // has five and triggers onInvalidId.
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
        // MOBILE maps to password login by number; any other type, including NONE, is treated as
        // email.
        val subscriber = if (type == LookUpType.MOBILE) {
            Subscriber(loginType = LoginType.MOBILE_PASSWORD, mobileNo = id, password = password)
        } else {
            Subscriber(loginType = LoginType.EMAIL_PASSWORD, email = id, password = password)
        }
        scope.launch {
            // No OTP for password login; on success, profiles load in the same coroutine.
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
            // OTP login carries no password; the code travels as the separate otp argument.
            repository.login(Subscriber(loginType = LoginType.MOBILE_OTP, mobileNo = mobileNo), otp, { loadProfiles() }, { view()?.onError(it) })
        }
    }

    override fun getProfileList() {
        // Entry point for the view after profiles change; the login paths call loadProfiles
        // directly inside their own coroutine.
        scope.launch { loadProfiles() }
    }

    private suspend fun loadProfiles() {
        repository.getProfiles({ view()?.bindProfiles(it) }, { view()?.onError(it) })
    }

    override fun hasMultiProfiles() = repository.hasMultiProfiles()

    private companion object {
        // An optional leading plus and 6 to 15 digits; matches() needs the whole string, so spaces
        // or dashes fail.
        val MOBILE = Regex("\\+?\\d{6,15}")
    }
}

class LoginRepository @Inject constructor(
    private val accountApiHandler: AccountApiHandler,
    private val profileApiHandler: ProfileApiHandler,
    private val subscriptionApiHandler: SubscriptionApiHandler,
    private val prefManager: PrefManager
) : RepositoryImpl<LoginContract.Presenter>(), LoginContract.Repository {

    override suspend fun lookUp(type: LookUpType, id: String, success: suspend (Boolean) -> Unit, error: suspend (ApiError) -> Unit) =
        accountApiHandler.lookUp(type, id, success, error)

    /**
     * Wraps success so UserAvailability.load is invoked, with the subscription handler and
     * PrefManager, before the presenter is told and starts fetching profiles.
     */
    override suspend fun login(subscriber: Subscriber, otp: String?, success: suspend () -> Unit, error: suspend (ApiError) -> Unit) =
        accountApiHandler.login(subscriber, otp, success = {
            UserAvailability.load(subscriptionApiHandler, prefManager)
            success()
        }, error = error)

    override suspend fun sendOtp(mobileNo: String, success: suspend () -> Unit, error: suspend (ApiError) -> Unit) =
        accountApiHandler.sendOtp(mobileNo, success, error)

    override suspend fun getProfiles(success: suspend (List<Profile>) -> Unit, error: suspend (ApiError) -> Unit) =
        profileApiHandler.getProfiles(success, error)

    /**
     * Only an explicit false turns the feature off; a missing config, flag group or flag all count
     * as true.
     */
    override fun hasMultiProfiles() = prefManager.appConfig?.featureEnabled?.hasMultiProfiles != false
}
