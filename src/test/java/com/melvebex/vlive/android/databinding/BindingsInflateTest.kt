/*
 * Robolectric checks of view bindings and DownloadView. The first test uses reflection to call
 * each binding class's static inflate and read the return type of getRoot, then checks that the
 * inflated root has the declared type. The second test moves DownloadView through each State and
 * checks which child views are visible and which listener callback a click fires.
 */
package com.melvebex.vlive.android.databinding

import android.view.*
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import com.melvebex.player.exo.ui.DownloadView
import com.melvebex.player.exo.ui.DownloadView.State
import com.melvebex.vlive.android.R
import java.lang.reflect.InvocationTargetException
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*

@RunWith(RobolectricTestRunner::class)
class BindingsInflateTest {

    // The Material Components theme is set before setup so that layouts using Material widgets and
    // attributes can inflate.
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java)
        .also { it.get().setTheme(R.style.Theme_MaterialComponents_Light_NoActionBar) }
        .setup()
        .get()

    // The list holds class objects rather than instances, so each binding's generated static
    // methods can be looked up by reflection.
    private val bindings = listOf(
        DialogWarningBinding::class.java, EpgChannelsItemBinding::class.java,
        EpgItemBlankSpaceBinding::class.java, EpgItemTimeSlotBinding::class.java,
        EpgProgramItemBinding::class.java, EpgProgramRecyclerviewBinding::class.java,
        FragmentAboutBinding::class.java, FragmentMainBinding::class.java,
        FragmentMyDeviceBinding::class.java, FragmentPlansBinding::class.java,
        FragmentProfileBinding::class.java, ItemTrailerBinding::class.java,
        ItemTrailerGridBinding::class.java, LayoutDownloadRelatedBinding::class.java,
        LayoutFireWorkContainerBinding::class.java, LayoutPlayerLivechanelBinding::class.java,
        ListItemBinding::class.java,
    )

    @Test
    fun everyLayoutBindsAndHasTheDeclaredRoot() {
        val parent = FrameLayout(activity)
        for (type in bindings) {
            // getMethod throws NoSuchMethodException if a binding class has no inflate with
            // exactly this signature.
            val inflate = type.getMethod(
                "inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType
            )
            val binding = try {
                // A null receiver works because inflate is static; with attachToParent false the
                // parent stays empty, so one FrameLayout serves every binding.
                inflate.invoke(null, activity.layoutInflater, parent, false) as ViewBinding
            } catch (e: InvocationTargetException) {
                // Reflection wraps failures during inflation, so the cause is unwrapped and tagged
                // with the binding name to show which layout failed.
                throw AssertionError("${type.simpleName}: ${e.cause}", e.cause)
            }
            // The declared return type of getRoot is the binding's root view class, so this checks
            // the layout's root element against it.
            val rootType = type.getMethod("getRoot").returnType
            assertTrue(
                "${type.simpleName} root is ${binding.root.javaClass.name}, not a ${rootType.name}",
                rootType.isInstance(binding.root)
            )
        }
    }

    @Test
    fun downloadViewShowsItsStateAndClicksCallTheMatchingAction() {
        // A null AttributeSet, as when the view is constructed in code.
        val view = DownloadView(activity, null)
        val calls = mutableListOf<String>()
        view.listener = object : DownloadView.DownloadActionListener {
            override fun onActionDownload() { calls += "download" }
            override fun onActionPause() { calls += "pause" }
            override fun onActionQueued() { calls += "queued" }
            override fun onActionRemove() { calls += "remove" }
            override fun onActionResume() { calls += "resume" }
        }
        // Binding to the view's first child gives access to its named controls.
        with(LayoutDownloadRelatedBinding.bind(view.getChildAt(0))) {
            val children = listOf(downloadStart, downloadQueue, downloadPauseResume, downloadPause, download, downloadComplete)
            // Each state maps to the children that must be visible, in the order of children, and
            // to the one action a click must fire. For example, PAUSED shows downloadPauseResume
            // and download, and a click calls onActionResume.
            val expected = mapOf(
                State.NOT_DOWNLOADED to (listOf(downloadStart) to "download"),
                State.QUEUED to (listOf(downloadQueue) to "queued"),
                State.DOWNLOADING to (listOf(downloadPauseResume, downloadPause) to "pause"),
                State.PAUSED to (listOf(downloadPauseResume, download) to "resume"),
                State.DOWNLOADED to (listOf(downloadComplete) to "remove"),
            )
            for ((state, shownAndAction) in expected) {
                view.state = state
                // Comparing filtered lists also checks order, so each expected list follows the
                // order of children.
                assertEquals("$state shows", shownAndAction.first, children.filter { it.visibility == View.VISIBLE })
                // Clearing before each click means exactly one callback must follow each click.
                calls.clear()
                view.performClick()
                assertEquals("$state click", listOf(shownAndAction.second), calls)
            }
        }
    }
}
