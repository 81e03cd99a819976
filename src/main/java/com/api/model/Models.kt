package com.api.model

import com.api.model.content.PriceModel

enum class LoginType {
    NONE, GOOGLE, FACEBOOK, EMAIL_PASSWORD, MOBILE_PASSWORD, MOBILE_OTP
}

enum class LookUpType {
    NONE, MOBILE, EMAIL
}

/** Body of the token endpoints: `value` is the JWT. */
class Success(
    val value: String = "",
    val refreshtoken: String? = null,
    val message: String? = null
)

class Captcha(
    val referenceid: String? = null,
    /** A data URL of the captcha image (`data:image/svg+xml;base64,...`). */
    val payload: String? = null
)

/** Error body of the payment calls: `{"code": .., "reason": .., "errorResponse": {..}}`. */
class ApiErrorResponse(
    val code: Int = 0,
    val reason: String? = null,
    val errorResponse: ErrorResponse? = null
) {
    /** How the account behind the error signs in (`externalogin`, e.g. "EMAIL") and its ids. */
    class ErrorResponse(
        val email: String? = null,
        val externalogin: String? = null,
        val mobileno: String? = null
    )
}

class AvailabilityData(
    val availabilityid: String? = null,
    val pricemodel: PriceModel? = null,
    val quality: String? = null
)

/** A continue-watching entry. */
class FireContent(
    val objectid: String? = null,
    val title: String? = null,
    /** How far it was watched, in milliseconds. */
    val watchedDuration: Long? = null
)

class Stream(
    val packageid: String? = null,
    val streamfilename: String? = null,
    val packagedfilelist: PackagedFileList? = null,
    /** Size in bytes of the chosen download quality. */
    var videoSize: Long? = null
)

class PackagedFileList(
    /** Size in bytes by quality name (e.g. "SD", "HD"). */
    val video: Map<String, Long>? = null
)
