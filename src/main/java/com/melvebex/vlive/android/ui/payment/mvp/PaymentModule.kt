/*
 * Dagger module that binds PaymentPresenter and PaymentRepository to their contract interfaces, so
 * injection sites ask only for the interfaces.
 */
package com.melvebex.vlive.android.ui.payment.mvp

import dagger.Binds
import dagger.Module

@Module
abstract class PaymentModule {

    @Binds
    abstract fun presenter(presenter: PaymentPresenter): PaymentContract.Presenter

    @Binds
    abstract fun repository(repository: PaymentRepository): PaymentContract.Repository
}
