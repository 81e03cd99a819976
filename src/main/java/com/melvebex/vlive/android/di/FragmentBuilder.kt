/*
 * Dagger-Android bindings that generate an injector subcomponent for each listed fragment and
 * dialog, used by AndroidSupportInjection.inject in their onAttach.
 */
package com.melvebex.vlive.android.di

import com.melvebex.vlive.android.ui.login.main.LoginFragment
import com.melvebex.vlive.android.ui.login.main.mvp.LoginModule
import com.melvebex.vlive.android.ui.main.details.DetailsFragment
import com.melvebex.vlive.android.ui.main.details.mvp.DetailsModule
import com.melvebex.vlive.android.ui.notification.NotificationFragment
import com.melvebex.vlive.android.ui.notification.mvp.NotificationModule
import com.melvebex.vlive.android.ui.notification.ticket.TicketFragment
import com.melvebex.vlive.android.ui.player.download.FreeUpSpaceFragment
import com.melvebex.vlive.android.ui.profile.chooseprofile.ChooseProfileDialogFragment
import com.melvebex.vlive.android.ui.profile.login.LoginDialogBottomSheet
import com.melvebex.vlive.android.ui.profile.login.mvp.LoginDialogModule
import com.melvebex.vlive.android.ui.setting.plan.PlansFragment
import com.melvebex.vlive.android.ui.setting.plan.mvp.PlanModule
import com.melvebex.vlive.android.ui.setting.TabletSettingFragment
import com.melvebex.vlive.android.ui.setting.mvp.TabSettingModule
import com.melvebex.vlive.android.ui.setting.profile.ManageProfileDialog
import com.melvebex.vlive.android.ui.setting.profile.ProfileFragment
import com.melvebex.vlive.android.ui.setting.profile.mvp.ProfileModule
import com.melvebex.vlive.android.ui.setting.tab.appsettings.AppSettingFragment
import com.melvebex.vlive.android.ui.setting.tab.mydevice.MyDeviceFragment
import com.melvebex.vlive.android.ui.setting.tab.mydevice.mvp.MyDeviceModule
import com.melvebex.vlive.android.ui.setting.tab.purchase.PurchaseFragment
import dagger.Module
import dagger.android.ContributesAndroidInjector

/**
 * The host activities shown here do not provide injectors, so these subcomponents hang off the
 * application component. Activity modules such as PaymentModule are therefore invisible to
 * fragments.
 */
@Module
abstract class FragmentBuilder {
    /**
     * LoginDialogModule's bindings exist only inside this sheet's subcomponent.
     */
    @ContributesAndroidInjector(modules = [LoginDialogModule::class]) abstract fun loginDialogBottomSheet(): LoginDialogBottomSheet
    @ContributesAndroidInjector(modules = [LoginModule::class]) abstract fun loginFragment(): LoginFragment
    @ContributesAndroidInjector abstract fun chooseProfileDialogFragment(): ChooseProfileDialogFragment
    @ContributesAndroidInjector abstract fun manageProfileDialog(): ManageProfileDialog
    @ContributesAndroidInjector(modules = [DetailsModule::class]) abstract fun detailsFragment(): DetailsFragment
    /**
     * A fragment that calls inject but is missing from this list fails at runtime, because no
     * injector factory is bound for it.
     */
    @ContributesAndroidInjector abstract fun freeUpSpaceFragment(): FreeUpSpaceFragment
    @ContributesAndroidInjector(modules = [PlanModule::class]) abstract fun plansFragment(): PlansFragment
    @ContributesAndroidInjector(modules = [NotificationModule::class]) abstract fun notificationFragment(): NotificationFragment
    @ContributesAndroidInjector abstract fun ticketFragment(): TicketFragment
    @ContributesAndroidInjector(modules = [MyDeviceModule::class]) abstract fun myDeviceFragment(): MyDeviceFragment
    @ContributesAndroidInjector abstract fun appSettingFragment(): AppSettingFragment
    @ContributesAndroidInjector abstract fun purchaseFragment(): PurchaseFragment
    @ContributesAndroidInjector(modules = [ProfileModule::class]) abstract fun profileFragment(): ProfileFragment
    /**
     * The tablet settings screen gets its own module, separate from the other settings tabs.
     */
    @ContributesAndroidInjector(modules = [TabSettingModule::class]) abstract fun tabletSettingFragment(): TabletSettingFragment
}
