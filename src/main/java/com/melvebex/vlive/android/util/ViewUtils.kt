/*
 * Shorthands for view visibility, fragment replacement, toolbar menu setup, resource and
 * screen-size lookups, and restarting the app at MainActivity.
 */
package com.melvebex.vlive.android.util

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.annotation.DimenRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.melvebex.vlive.android.R
import com.melvebex.vlive.android.base.module.VLiveActivity

/**
 * When flag is true the view is also made clickable; when it is false, clickability is left as it
 * was.
 */
fun View.show(flag: Boolean = false) {
    visibility = View.VISIBLE
    if (flag) isClickable = true
}

/**
 * GONE removes the view from layout space, unlike inVisible; when flag is true, clicks are also
 * turned off.
 */
fun View.hide(flag: Boolean = false) {
    visibility = View.GONE
    if (flag) isClickable = false
}

fun View.inVisible() {
    visibility = View.INVISIBLE
}

fun showViews(vararg views: View) = views.forEach { it.show() }

fun hideViews(vararg views: View) = views.forEach { it.hide() }

fun inVisibleViews(vararg views: View) = views.forEach { it.inVisible() }

/**
 * The transaction is not added to the back stack, so Back does not return to the replaced
 * fragment.
 */
fun navigate(fragmentManager: FragmentManager, @IdRes containerId: Int, fragment: Fragment) {
    fragmentManager.beginTransaction().replace(containerId, fragment).commit()
}

/**
 * Clearing the menu before inflating keeps repeated calls from duplicating items, and taps are
 * routed to the activity's onOptionsItemSelected.
 */
fun FragmentActivity.initToolBar(toolbar: Toolbar) {
    toolbar.menu.clear()
    toolbar.inflateMenu(R.menu.menu_toolbar)
    toolbar.setOnMenuItemClickListener { onOptionsItemSelected(it) }
    // The login item stays visible unless the activity is a VLiveActivity whose database reports a
    // logged-in user; any other activity, or a null database, also keeps it visible.
    toolbar.menu.findItem(R.id.login).isVisible = (this as? VLiveActivity<*>)?.appDatabase?.isLoggedIn() != true
}

fun resString(context: FragmentActivity, @StringRes id: Int): String = context.getString(id)

fun Context.getDimension(@DimenRes id: Int): Int = resources.getDimensionPixelSize(id)

/**
 * The product is truncated toward zero: 1080 pixels times 0.5 gives 540, and times 0.333 gives
 * 359.
 */
fun getWidthPixels(context: Context, fraction: Double): Int =
    (context.resources.displayMetrics.widthPixels * fraction).toInt()

fun getheightPixels(context: Context, fraction: Double): Int =
    (context.resources.displayMetrics.heightPixels * fraction).toInt()

fun Activity.callMainActivity() = LocaleHelper.restartApp(this)
