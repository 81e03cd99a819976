package com.melvebex.vlive.android.di

import com.melvebex.vlive.android.ui.main.MainActivity
import com.melvebex.vlive.android.ui.payment.PaymentActivity
import com.melvebex.vlive.android.ui.payment.mvp.PaymentModule
import dagger.Module
import dagger.android.ContributesAndroidInjector

/** One @ContributesAndroidInjector line per activity. */
@Module
abstract class ActivityBuilder {

    @ContributesAndroidInjector
    abstract fun mainActivity(): MainActivity

    @ContributesAndroidInjector(modules = [PaymentModule::class])
    abstract fun paymentActivity(): PaymentActivity
}
