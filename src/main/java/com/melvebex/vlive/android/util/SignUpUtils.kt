/*
 * Builds the sign-up agreement sentence with tappable terms and privacy links, then adds optional
 * notes. It also supplies small form helpers: an input filter that strips whitespace, a login link
 * string and a dim setting for dialogs.
 */
package com.melvebex.vlive.android.util

import android.app.Dialog
import android.content.Context
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.URLSpan
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.melvebex.vlive.android.R

/**
 * The result is the prefix, the terms link, optionally "and" plus the privacy link, a full stop,
 * then the auto top-up and billing notes when their flags are true.
 */
fun createAgreementString(
    context: Context, privacyUrl: String?, termsUrl: String?, privacyHide: Boolean = false, autoTopUp: Boolean = false, billing: Boolean = false
): CharSequence = SpannableStringBuilder(context.getString(R.string.signup_agree_prefix)).apply {
    append(" ")
    appendLink(context.getString(R.string.signup_terms), termsUrl)
    if (!privacyHide) {
        append(" ").append(context.getString(R.string.signup_agree_and)).append(" ")
        appendLink(context.getString(R.string.signup_privacy), privacyUrl)
    }
    append(".")
    if (autoTopUp) append(" ").append(context.getString(R.string.signup_auto_renew_note))
    if (billing) append(" ").append(context.getString(R.string.signup_billing_note))
}

/**
 * Fragment overload; requireContext throws if the fragment is not attached.
 */
fun createAgreementString(
    fragment: Fragment, privacyUrl: String?, termsUrl: String?, privacyHide: Boolean = false, autoTopUp: Boolean = false, billing: Boolean = false
): CharSequence = createAgreementString(fragment.requireContext(), privacyUrl, termsUrl, privacyHide, autoTopUp, billing)

/**
 * A null URL still appends the text, just without a link. EXCLUSIVE_EXCLUSIVE keeps text appended
 * afterwards out of the link span.
 */
private fun SpannableStringBuilder.appendLink(text: String, url: String?) {
    val start = length
    append(text)
    if (url != null) setSpan(URLSpan(url), start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
}

fun loginString(context: Context): CharSequence = context.getString(R.string.signup_login_link)

/**
 * Returning null keeps the typed text as it is; otherwise the inserted text is replaced by a copy
 * without whitespace, so pasting "a b" inserts "ab".
 */
fun restrictEmptySpace(): Array<InputFilter> = arrayOf(InputFilter { source, start, end, _, _, _ ->
    val text = source.subSequence(start, end)
    if (text.any { it.isWhitespace() }) text.filterNot { it.isWhitespace() } else null
})

fun applyBlurDialogBackground(dialog: Dialog, activity: FragmentActivity) {
    // Sets the dim behind the dialog to 0.8 on the UI thread; a dialog with no window is left
    // unchanged.
    activity.runOnUiThread { dialog.window?.setDimAmount(0.8f) }
}
