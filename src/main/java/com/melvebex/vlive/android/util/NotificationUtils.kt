/*
 * Labels notification timestamps as today, yesterday or a short date, and opens a ticket screen in
 * the main container.
 */
package com.melvebex.vlive.android.util

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.melvebex.vlive.android.R
import com.melvebex.vlive.android.ui.notification.ticket.TicketFragment
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

fun Context?.getTodayYestDate(date: Long?): String? {
    // A null receiver or a null timestamp gives null rather than a label.
    if (this == null || date == null) return null
    val day = Calendar.getInstance().apply { timeInMillis = date }
    val reference = Calendar.getInstance()
    fun sameDay() = day.get(Calendar.YEAR) == reference.get(Calendar.YEAR) &&
        day.get(Calendar.DAY_OF_YEAR) == reference.get(Calendar.DAY_OF_YEAR)
    if (sameDay()) return getString(R.string.today)
    // Moving the reference back one day lets the same year-and-day test detect yesterday, and
    // Calendar rolls 1 January back to 31 December of the previous year.
    reference.add(Calendar.DAY_OF_YEAR, -1)
    if (sameDay()) return getString(R.string.yesterday)
    return SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(Date(date))
}

/**
 * Replaces whatever fragment sits in R.id.container and adds the change to the back stack, so Back
 * returns to the previous screen.
 */
fun FragmentManager.callViewTicketFragment(ticketId: String) {
    beginTransaction()
        .replace(R.id.container, TicketFragment.newInstance(ticketId))
        .addToBackStack(null)
        .commit()
}
