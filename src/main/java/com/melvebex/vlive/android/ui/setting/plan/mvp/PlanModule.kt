/*
 * Dagger module that binds PlanPresenter and PlanRepository to the plan contract interfaces.
 */
package com.melvebex.vlive.android.ui.setting.plan.mvp

import dagger.Binds
import dagger.Module

@Module
abstract class PlanModule {

    @Binds
    abstract fun presenter(presenter: PlanPresenter): PlanContract.Presenter

    @Binds
    abstract fun repository(repository: PlanRepository): PlanContract.Repository
}
