package com.melvebex.vlive.android.di

import com.melvebex.vlive.android.ui.login.otp.VerifyOtpActivity
import com.melvebex.vlive.android.ui.main.MainActivity
import com.melvebex.vlive.android.ui.register.SignUpActivity
import com.melvebex.vlive.android.ui.register.mvp.SignUpModule
import dagger.Module
import dagger.android.ContributesAndroidInjector

/** One @ContributesAndroidInjector line per activity. */
@Module
abstract class ActivityBuilder {

    @ContributesAndroidInjector
    abstract fun mainActivity(): MainActivity

    @ContributesAndroidInjector(modules = [SignUpModule::class])
    abstract fun signUpActivity(): SignUpActivity

    @ContributesAndroidInjector
    abstract fun verifyOtpActivity(): VerifyOtpActivity
}
