/*
 * Shows the tablet settings screen: a side navigation menu on the left swaps profile, device,
 * plan, purchase or app-setting fragments into mainContainer through the child fragment manager.
 * The arguments built by newInstance decide which menu is shown and which fragment opens first,
 * and presenter flags hide menu entries. While the screen is started, the host activity's app bar
 * is hidden in favour of this fragment's own toolbar, and it is shown again on stop.
 */
package com.melvebex.vlive.android.ui.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import com.melvebex.core.extensions.isNotNull
import com.melvebex.vlive.android.R
import com.melvebex.vlive.android.base.module.VLiveFragment
import com.melvebex.vlive.android.databinding.FragmentTabletSettingBinding
import com.melvebex.vlive.android.ui.main.BaseMainActivity
import com.melvebex.vlive.android.ui.setting.mvp.TabSettingContract
import com.melvebex.vlive.android.ui.setting.plan.PlansFragment
import com.melvebex.vlive.android.ui.setting.profile.ProfileFragment
import com.melvebex.vlive.android.ui.setting.tab.appsettings.AppSettingFragment
import com.melvebex.vlive.android.ui.setting.tab.mydevice.MyDeviceFragment
import com.melvebex.vlive.android.ui.setting.tab.purchase.PurchaseFragment
import com.melvebex.vlive.android.util.initToolBar
import com.melvebex.vlive.android.util.navigate

class TabletSettingFragment : VLiveFragment<TabSettingContract.Presenter>(),
    TabSettingContract.View {


    /**
     * Set in onCreateView; init and the lifecycle methods below read it, so they must run after
     * the view is inflated.
     */
    private lateinit var fragmentTabletSettingBinding: FragmentTabletSettingBinding


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        fragmentTabletSettingBinding =
            FragmentTabletSettingBinding.inflate(inflater, container, false)
        return fragmentTabletSettingBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter().attach(this)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The search item comes from a menu inflated elsewhere; only its visibility is changed
        // here, not the item itself.
        menu.findItem(R.id.search).isVisible = false
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun init() {
        fragmentTabletSettingBinding.apply {
            requireActivity().initToolBar(toolbar)
            // These removals run after initToolBar has filled the toolbar menu; Menu.removeItem
            // does nothing when the id is not present.
            toolbar.menu?.removeItem(R.id.notification)
            toolbar.menu?.removeItem(R.id.imageButtonLanguage)
            toolbar.menu?.removeItem(R.id.media_route_menu_item)
            toolbar.background = AppCompatResources.getDrawable(
                requireContext(),
                R.drawable.appbar_background
            )
            // Devices and plans are only ever hidden here, never re-shown, whereas purchases below
            // is set to the flag's value either way.
            if (!presenter().hasMyDevicesEnable()) {
                navSideMenu.menu.findItem(R.id.devices).isVisible = false
            }
            if (!presenter().hasMyPlansEnable()) {
                navSideMenu.menu.findItem(R.id.plans).isVisible = false
            }
            navSideMenu.menu.findItem(R.id.purchases).isVisible = presenter().hasMyPurchasesEnable()
            // With no arguments, no menu swap or first navigation happens, and only onResume
            // checks the first item.
            arguments?.let {
                if (it.getBoolean(isLogin)) {
                    // getItem takes a position in the current menu, not an id, so index 1 relies
                    // on the app-settings entry being second in the logged-in menu.
                    if (arguments?.getBoolean(launchSetting) == true) {
                        navigate(
                            childFragmentManager,
                            R.id.mainContainer,
                            AppSettingFragment()
                        )
                        navSideMenu.menu.getItem(1).isChecked = true
                    } else {
                        // The profile is opened only when the title argument fails the isNotNull
                        // check; otherwise no child fragment is placed here.
                        if (!arguments?.getString(title)
                                .isNotNull()
                        ) {
                            navigate(
                                childFragmentManager,
                                R.id.mainContainer,
                                ProfileFragment()
                            )
                            navSideMenu.menu.getItem(0).isChecked = true

                        }

                    }
                } else {
                    // Guests only get the app settings menu
                    navSideMenu.menu.clear()
                    // After clear, index 0 below refers to the first entry of the guest menu, not
                    // the logged-in one.
                    navSideMenu.inflateMenu(R.menu.setting_guest_tab_menu)
                    navigate(
                        childFragmentManager,
                        R.id.mainContainer,
                        AppSettingFragment()
                    )

                    navSideMenu.menu.getItem(0).isChecked = true
                }
            }

            // Every selection unchecks all items and then flips the chosen one, so it always ends
            // checked: false after the loop becomes true. A fresh fragment instance is navigated
            // to each time, even when the same entry is tapped again.
            navSideMenu.setNavigationItemSelectedListener { menuItem ->
                val size: Int = navSideMenu.menu.size()
                for (i in 0 until size) {
                    navSideMenu.menu.getItem(i).isChecked = false
                }
                menuItem.isChecked = !menuItem.isChecked
                when (menuItem.itemId) {
                    R.id.profile -> {
                        navigate(
                            childFragmentManager,
                            R.id.mainContainer,
                            ProfileFragment()
                        )

                    }

                    R.id.devices -> {
                        navigate(
                            childFragmentManager,
                            R.id.mainContainer,
                            MyDeviceFragment()
                        )
                    }

                    R.id.plans -> {
                        navigate(
                            childFragmentManager,
                            R.id.mainContainer,
                            PlansFragment.newInstance(true)
                        )
                    }

                    R.id.purchases -> navigate(childFragmentManager, R.id.mainContainer, PurchaseFragment())

                    R.id.setting -> {
                        navigate(
                            childFragmentManager,
                            R.id.mainContainer,
                            AppSettingFragment()
                        )
                    }
                }
                // Returning true tells the navigation view the selection was handled and should be
                // shown as selected.
                true
            }
        }
    }

    override fun onResume() {
        super.onResume()
        (context as? BaseMainActivity)?.mAppBarLayout?.visibility = View.GONE
        fragmentTabletSettingBinding.appBarLayout.visibility = View.VISIBLE
        // Item 0 is checked on resume only when no item is checked yet.
        fragmentTabletSettingBinding.navSideMenu.run { if (checkedItem == null) menu.getItem(0).isChecked = true }
    }

    override fun onStop() {
        (context as? BaseMainActivity)?.mAppBarLayout?.visibility = View.VISIBLE
        super.onStop()
    }

    companion object {
        /**
         * Argument keys shared by newInstance and init; the launchSetting key's value differs from
         * its constant name.
         */
        private const val isLogin = "isLogin"
        private const val title = "title"
        private const val launchSetting = "setting"
        /**
         * Example: newInstance(true) stores login true, setting false and a null title, so init
         * opens the profile only if the null title fails the isNotNull check; newInstance(false)
         * always shows the guest menu with app settings.
         */
        fun newInstance(
            login: Boolean,
            settingFlag: Boolean = false,
            titleData: String? = null
        ): TabletSettingFragment {
            val fragment = TabletSettingFragment()
            val bundle = Bundle()
            bundle.putBoolean(isLogin, login)
            bundle.putBoolean(launchSetting, settingFlag)
            // The title is stored even when null, so getString later returns null for that key.
            bundle.putString(title, titleData)
            fragment.arguments = bundle
            return fragment
        }
    }
}
