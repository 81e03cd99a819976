package com.melvebex.vlive.android.di

import com.melvebex.vlive.android.ui.notification.NotificationFragment
import com.melvebex.vlive.android.ui.notification.mvp.NotificationModule
import com.melvebex.vlive.android.ui.notification.ticket.TicketFragment
import dagger.Module
import dagger.android.ContributesAndroidInjector

/** One @ContributesAndroidInjector line per fragment, dialog and bottom sheet. */
@Module
abstract class FragmentBuilder {

    @ContributesAndroidInjector(modules = [NotificationModule::class])
    abstract fun notificationFragment(): NotificationFragment

    @ContributesAndroidInjector
    abstract fun ticketFragment(): TicketFragment
}
