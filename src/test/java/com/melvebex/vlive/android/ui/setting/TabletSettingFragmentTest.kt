/*
 * Drives the tablet settings screen inside MainActivity: the side navigation menu, the child
 * screen it swaps into mainContainer, the purchases list and a guest's app settings. openSettings
 * builds the activity, waits for the stored config to have a menu, fires the SETTINGS menu entry
 * and idles the main looper so the fragment transaction has run. settingScreen returns whichever
 * child fragment the settings fragment currently shows. The signed-in tests call signIn before
 * openSettings, and the guest test calls neither.
 */
package com.melvebex.vlive.android.ui.setting

import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import com.api.model.config.Menu
import com.google.android.material.navigation.NavigationView
import com.melvebex.vlive.android.R
import com.melvebex.vlive.android.app
import com.melvebex.vlive.android.server
import com.melvebex.vlive.android.signIn
import com.melvebex.vlive.android.startApp
import com.melvebex.vlive.android.waitFor
import com.melvebex.vlive.android.ui.main.MainActivity
import com.melvebex.vlive.android.ui.main.details.DetailsFragment
import com.melvebex.vlive.android.ui.setting.plan.PlansFragment
import com.melvebex.vlive.android.ui.setting.profile.ProfileFragment
import com.melvebex.vlive.android.ui.setting.tab.appsettings.AppSettingFragment
import com.melvebex.vlive.android.ui.setting.tab.mydevice.MyDeviceFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TabletSettingFragmentTest {

    @Before
    fun setUp() {
        startApp()
    }

    @After
    fun closeDatabase() {
        app.appComponent.appDatabase().close()
    }

    private fun waitUntil(condition: () -> Boolean) = waitFor { condition() }

    private fun openSettings(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Waiting for a config with a menu comes before the click. The first test clears appConfig
        // later, so its second openSettings call waits for the changed config.
        waitUntil { app.appComponent.prefManager().appConfig?.menu != null }
        activity.menuClickListener!!.invoke(Menu(id = "SETTINGS"))
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /**
     * This fails with an exception if the container does not hold a TabletSettingFragment.
     */
    private fun MainActivity.settingScreen(): Fragment? =
        (supportFragmentManager.findFragmentById(R.id.container) as TabletSettingFragment)
            .childFragmentManager.findFragmentById(R.id.mainContainer)

    @Test
    fun sideMenuOpensEachScreenAndHidesDevicesAndPlansWhenOff() {
        signIn()
        assertNotNull(app.appComponent.prefManager().sessionJWT)
        val activity = openSettings()
        val menu = activity.findViewById<NavigationView>(R.id.navSideMenu)!!.menu
        // While the server's feature flags are on, both the devices and plans entries are visible.
        assertTrue(menu.findItem(R.id.devices).isVisible && menu.findItem(R.id.plans).isVisible)

        // The profile screen is shown first, with the signed-in user's name, their email and one
        // profile row.
        assertTrue(activity.settingScreen() is ProfileFragment)
        val name = activity.findViewById<TextView>(R.id.textUserName)!!
        val profiles = activity.findViewById<RecyclerView>(R.id.recyclerViewProfile)!!
        waitUntil { name.text.isNotEmpty() && profiles.childCount == 1 }
        assertEquals("Emma Mail", name.text.toString())
        assertEquals("emma@example.com", activity.findViewById<TextView>(R.id.textUserEmail)!!.text.toString())

        // Each entry is picked in turn, the looper is idled, and the entry must end up checked.
        // The resulting screen classes are collected and compared in the same order.
        val screens = listOf(R.id.devices, R.id.setting, R.id.plans, R.id.profile).map { id ->
            menu.performIdentifierAction(id, 0)
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(menu.findItem(id).isChecked)
            activity.settingScreen()!!::class
        }
        assertEquals(listOf(MyDeviceFragment::class, AppSettingFragment::class, PlansFragment::class, ProfileFragment::class), screens)
        // Plans is picked again, then the settings fragment is taken through STARTED and RESUMED,
        // and plans must still be the checked item afterwards.
        menu.performIdentifierAction(R.id.plans, 0)
        val settings = activity.supportFragmentManager.findFragmentById(R.id.container)!!
        listOf(Lifecycle.State.STARTED, Lifecycle.State.RESUMED).forEach { activity.supportFragmentManager.beginTransaction().setMaxLifecycle(settings, it).commitNow() }
        assertTrue(menu.findItem(R.id.plans).isChecked)

        // Turns off the devices, plans and purchases flags in the server config under its lock. It
        // then clears the stored appConfig so the next openSettings waits for the changed config.
        synchronized(server.state()) {
            server.state().config.getAsJsonObject("featureEnabled").apply {
                addProperty("hasMyDevices", false)
                addProperty("hasMyPlans", false)
                addProperty("hasMyPurchases", false)
            }
        }
        app.appComponent.prefManager().appConfig = null
        val offMenu = openSettings().findViewById<NavigationView>(R.id.navSideMenu)!!.menu
        assertFalse(offMenu.findItem(R.id.devices).isVisible || offMenu.findItem(R.id.plans).isVisible || offMenu.findItem(R.id.purchases).isVisible)
    }

    @Test
    fun purchasesShowTwoRowsWithTheirQualityThenAllAndATapOpensDetails() {
        // Adds a copy of the first purchase pointing at c-movie-1.
        signIn { state().purchases.add(state().purchases[0].deepCopy().apply { addProperty("contentid", "c-movie-1") }) }
        val activity = openSettings()
        activity.findViewById<NavigationView>(R.id.navSideMenu)!!.menu.performIdentifierAction(R.id.purchases, 0)
        // The list first shows two rows, each with a title and a quality tag. Ticking See all
        // grows it to three rows, and the third row is tagged 4K.
        val list = waitFor { activity.findViewById<RecyclerView>(R.id.recyclerViewPurchase)?.takeIf { it.childCount == 2 } }
        fun text(row: Int, id: Int) = list.getChildAt(row).findViewById<TextView>(id)!!.text.toString()
        assertEquals(listOf("Harbour Lights", "HD", "Night Train", "SD"), (0..1).flatMap { listOf(text(it, R.id.textTitle), text(it, R.id.textQualityTag)) })

        activity.findViewById<CheckBox>(R.id.checkSeeAll)!!.performClick()
        waitUntil { list.childCount == 3 }
        assertEquals("4K", text(2, R.id.textQualityTag))
        // Play on the third row opens DetailsFragment in the main container. Going back returns to
        // settings on the profile screen, with profile checked in the side menu.
        list.getChildAt(2).findViewById<View>(R.id.buttonPlay)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.container) is DetailsFragment)

        activity.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.settingScreen() is ProfileFragment)
        assertEquals(R.id.profile, activity.findViewById<NavigationView>(R.id.navSideMenu)!!.checkedItem?.itemId)
    }

    @Test
    fun guestGetsTheGuestMenuAndAppSettings() {
        val activity = openSettings()
        val menu = activity.findViewById<NavigationView>(R.id.navSideMenu)!!.menu
        // A guest's menu holds only the app settings entry, which is checked and shown.
        assertEquals(listOf(R.id.setting), (0 until menu.size()).map { menu.getItem(it).itemId })
        assertTrue(menu.getItem(0).isChecked)
        assertTrue(activity.settingScreen() is AppSettingFragment)

        val prefManager = app.appComponent.prefManager()
        val wifiOnly = prefManager.wifiStatus
        // The Wi-Fi-only switch flips the stored wifiStatus. Picking HD stores the quality_hd
        // string resource id as the download quality.
        activity.findViewById<SwitchCompat>(R.id.switchWifiOnly)!!.performClick()
        assertEquals(!wifiOnly, prefManager.wifiStatus)
        activity.findViewById<RadioGroup>(R.id.radioGroupQuality)!!.check(R.id.radioQualityHd)
        assertEquals(R.string.quality_hd, prefManager.downloadVideoQuality)
    }
}
