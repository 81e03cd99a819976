package com.api

/**
 * "MASTER" for the subscriber's own profile (no profile or the subscriber's id), else "KID" for a
 * kids profile (kidsMode "YES"), else "ADULT".
 */
fun profileType(subscriberId: String?, profileId: String?, kidsMode: String?): String = when {
    profileId == null || profileId == subscriberId -> "MASTER"
    kidsMode == "YES" -> "KID"
    else -> "ADULT"
}
