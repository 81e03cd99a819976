/*
 * Classifies a profile: no profile, or the subscriber's own id, is MASTER; otherwise KID or ADULT.
 */
package com.api

fun profileType(subscriberId: String?, profileId: String?, kidsMode: String?): String = when {
    profileId == null || profileId == subscriberId -> "MASTER"
    kidsMode == "YES" -> "KID"
    else -> "ADULT"
}
