package com.melvebex.vlive.android.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.annotation.DimenRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.melvebex.vlive.android.R
import com.melvebex.vlive.android.ui.main.MainActivity

/** Makes the view visible; with [flag] it also becomes clickable. */
fun View.show(flag: Boolean = false) {
    visibility = View.VISIBLE
    if (flag) isClickable = true
}

/** Removes the view from the layout; with [flag] it also stops being clickable. */
fun View.hide(flag: Boolean = false) {
    visibility = View.GONE
    if (flag) isClickable = false
}

/** Hides the view but keeps its space. */
fun View.inVisible() {
    visibility = View.INVISIBLE
}

fun showViews(vararg views: View) = views.forEach { it.show() }

fun hideViews(vararg views: View) = views.forEach { it.hide() }

fun inVisibleViews(vararg views: View) = views.forEach { it.inVisible() }

/** Shows [fragment] in the container, in place of the one there. */
fun navigate(fragmentManager: FragmentManager, @IdRes containerId: Int, fragment: Fragment) {
    fragmentManager.beginTransaction().replace(containerId, fragment).commit()
}

/**
 * Puts the app's toolbar menu (search, notification, imageButtonLanguage, media_route_menu_item,
 * login) on [toolbar]; its taps go to the activity's onOptionsItemSelected.
 */
fun FragmentActivity.initToolBar(toolbar: Toolbar) {
    toolbar.menu.clear()
    toolbar.inflateMenu(R.menu.menu_toolbar)
    toolbar.setOnMenuItemClickListener { onOptionsItemSelected(it) }
}

fun resString(context: FragmentActivity, @StringRes id: Int): String = context.getString(id)

fun Context.getDimension(@DimenRes id: Int): Int = resources.getDimensionPixelSize(id)

/** [fraction] of the screen width, in pixels. */
fun getWidthPixels(context: Context, fraction: Double): Int =
    (context.resources.displayMetrics.widthPixels * fraction).toInt()

/** [fraction] of the screen height, in pixels. */
fun getheightPixels(context: Context, fraction: Double): Int =
    (context.resources.displayMetrics.heightPixels * fraction).toInt()

/** Starts the main screen as the only one of the task. */
fun Activity.callMainActivity() {
    startActivity(Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
}
