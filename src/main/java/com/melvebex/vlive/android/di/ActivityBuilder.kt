/*
 * Dagger-Android bindings that generate one subcomponent per listed activity and one for the
 * messaging service, so AndroidInjection.inject can fill their @Inject fields. A listed module is
 * visible only inside that screen's subcomponent. Entries without modules see only app-level
 * bindings.
 */
package com.melvebex.vlive.android.di

import com.melvebex.vlive.android.firebase.VLiveMessagingService
import com.melvebex.vlive.android.ui.login.otp.VerifyOtpActivity
import com.melvebex.vlive.android.ui.main.MainActivity
import com.melvebex.vlive.android.ui.payment.PaymentActivity
import com.melvebex.vlive.android.ui.payment.mvp.PaymentModule
import com.melvebex.vlive.android.ui.player.PlayerActivity
import com.melvebex.vlive.android.ui.player.mvp.PlayerModule
import com.melvebex.vlive.android.ui.register.SignUpActivity
import com.melvebex.vlive.android.ui.register.mvp.SignUpModule
import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
abstract class ActivityBuilder {
    /**
     * MainActivity's fields must resolve from app-level bindings alone.
     */
    @ContributesAndroidInjector abstract fun mainActivity(): MainActivity
    @ContributesAndroidInjector(modules = [PaymentModule::class]) abstract fun paymentActivity(): PaymentActivity
    @ContributesAndroidInjector(modules = [SignUpModule::class]) abstract fun signUpActivity(): SignUpActivity
    @ContributesAndroidInjector abstract fun verifyOtpActivity(): VerifyOtpActivity
    @ContributesAndroidInjector(modules = [PlayerModule::class]) abstract fun playerActivity(): PlayerActivity
}

@Module
abstract class ServiceBuilder {
    /**
     * Lets VLiveMessagingService call AndroidInjection.inject in its onCreate.
     */
    @ContributesAndroidInjector abstract fun vliveMessagingService(): VLiveMessagingService
}
