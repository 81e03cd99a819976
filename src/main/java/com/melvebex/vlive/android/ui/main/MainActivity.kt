/*
 * Runs the main screen: it loads the remote config, rebuilds the toolbar menu from it, and opens
 * plans, settings or notifications as back-stack fragments in the container. Config loading starts
 * in onCreate and is retried whenever connectivity returns, until one load succeeds; configLoaded
 * then lets onResume refresh the status text and menu. Config menu items all go through
 * menuClickListener, which DetailsFragment and openPlanFromDeepLink also invoke, so a plan id
 * stored in deepLinkPlanId reaches PlansFragment once. Login from the toolbar goes through a
 * bottom sheet. Its result decides between the full login screen, the profile chooser, or a
 * restart of this screen.
 */
package com.melvebex.vlive.android.ui.main

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.api.model.LoginType
import com.api.model.config.Menu
import com.api.model.subscriber.Profile
import com.melvebex.core.extensions.toast
import com.melvebex.vlive.android.R
import com.melvebex.vlive.android.databinding.ActivityMainBinding
import com.melvebex.vlive.android.ui.login.LoginActivity
import com.melvebex.vlive.android.ui.notification.NotificationFragment
import com.melvebex.vlive.android.ui.profile.chooseprofile.ChooseProfileDialogFragment
import com.melvebex.vlive.android.ui.profile.login.LoginDialogBottomSheet
import com.melvebex.vlive.android.ui.setting.TabletSettingFragment
import com.melvebex.vlive.android.ui.setting.plan.PlansFragment
import com.melvebex.vlive.android.util.callMainActivity
import com.melvebex.vlive.android.util.initToolBar
import kotlinx.coroutines.launch

class MainActivity : BaseMainActivity(), LoginDialogBottomSheet.LoginDialogListener, ChooseProfileDialogFragment.ProfileListListener {

    private lateinit var binding: ActivityMainBinding
    /**
     * Becomes true on the first successful load and is not reset here; it stops reconnect retries
     * and enables the refresh in onResume.
     */
    private var configLoaded = false

    var deepLinkPlanId: String? = null

    /**
     * HOME empties the whole back stack, since a null name with POP_BACK_STACK_INCLUSIVE pops
     * every entry. Any other id opens its fragment, and ids that screenFor does not know are
     * ignored.
     */
    var menuClickListener: ((Menu) -> Unit)? = { menu ->
        if (menu.id == "HOME") {
            supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            clearToolbarTitle()
        } else {
            screenFor(menu.id)?.let { open(it, menu.title) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        mAppBarLayout = binding.appBarLayout
        initToolBar(binding.toolbar)
        // Built first from whatever config PrefManager already holds; showState rebuilds it after
        // a fresh load.
        notifyMenuAdapter()
        supportFragmentManager.addOnBackStackChangedListener {
            // Returning to the root leaves no fragment to title, so the toolbar title is cleared.
            if (supportFragmentManager.backStackEntryCount == 0) clearToolbarTitle()
        }
        loadConfig()
        // Retries only while no load has succeeded, so later reconnects do not refetch.
        registerConnectionObserver { available ->
            if (available && !configLoaded) loadConfig()
        }
    }

    private fun loadConfig() {
        binding.textStatus.setText(R.string.main_loading)
        lifecycleScope.launch {
            presenter().loadConfig({
                configLoaded = true
                showState()
            }, { error ->
                val message = getString(R.string.main_config_failed, error.reason)
                binding.textStatus.text = message
                toast(message)
            })
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshes login-dependent state, for example after returning from LoginActivity.
        if (configLoaded) showState()
    }

    private fun showState() {
        binding.textStatus.setText(if (appDatabase.isLoggedIn()) R.string.main_signed_in else R.string.main_guest)
        notifyMenuAdapter()
    }

    /**
     * PLAN and PLANS both open plans. The stored deep-link id is used once and cleared, so a later
     * menu tap opens plans without it. For example, openPlanFromDeepLink("p1") yields
     * PlansFragment with planId "p1", and deepLinkPlanId is then null.
     */
    private fun screenFor(id: String?): Fragment? = when (id) {
        "PLAN", "PLANS" -> PlansFragment.newInstance(planId = deepLinkPlanId).also { deepLinkPlanId = null }
        "SETTINGS" -> TabletSettingFragment.newInstance(appDatabase.isLoggedIn())
        else -> null
    }

    private fun open(fragment: Fragment, title: String?) {
        // Added to the back stack, so Back returns to the previous screen and the listener in
        // onCreate clears the title at the root.
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit()
        binding.toolbar.title = title
    }

    fun openPlanFromDeepLink(planId: String?, billId: String? = null) {
        deepLinkPlanId = planId
        // The synthetic menu has no title, so the toolbar title is set to null.
        menuClickListener?.invoke(Menu(id = "PLANS"))
    }

    override fun notifyMenuAdapter() {
        val toolbarMenu = binding.toolbar.menu
        // Removing the config group first keeps repeated calls from duplicating items. Each item's
        // list index becomes its order, so three items get orders 0, 1 and 2.
        toolbarMenu.removeGroup(CONFIG_MENU_GROUP)
        prefManager.appConfig?.menu?.forEachIndexed { order, item ->
            toolbarMenu.add(CONFIG_MENU_GROUP, android.view.Menu.NONE, order, item.title).setOnMenuItemClickListener {
                menuClickListener?.invoke(item)
                // Returning true marks the click as handled, so onOptionsItemSelected is not
                // called for it.
                true
            }
        }
        // The login entry is hidden once a user is logged in.
        toolbarMenu.findItem(R.id.login)?.isVisible = !appDatabase.isLoggedIn()
    }

    override fun clearToolbarTitle() {
        binding.toolbar.title = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.login -> {
            LoginDialogBottomSheet.newInstance(this).show(supportFragmentManager, "login")
            true
        }
        R.id.notification -> {
            open(NotificationFragment.newInstance(), item.title?.toString())
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    /**
     * Any login type other than Google or Facebook opens the full login screen. For social logins,
     * exactly one profile or the feature explicitly off goes on directly. Otherwise the chooser
     * opens, including when profiles is null or empty and the flag is unset.
     */
    override fun onLoginActionDone(profiles: List<Profile>?, loginType: LoginType) = when {
        loginType != LoginType.GOOGLE && loginType != LoginType.FACEBOOK -> startActivity(Intent(this, LoginActivity::class.java))
        profiles?.size == 1 || prefManager.appConfig?.featureEnabled?.hasMultiProfiles == false -> onProfileSelected()
        else -> ChooseProfileDialogFragment.newInstance(profiles, this).apply { isCancelable = false }.show(supportFragmentManager, "ChooseProfile")
    }

    override fun onLoginActionCancelled() = Unit

    /**
     * Both outcomes restart the main screen through callMainActivity.
     */
    override fun onProfileSelected() = callMainActivity()

    override fun onManageProfile() = callMainActivity()

    private companion object {
        // Group id that marks config-built items, so notifyMenuAdapter can remove just them.
        const val CONFIG_MENU_GROUP = 1
    }
}
