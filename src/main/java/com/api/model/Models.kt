package com.api.model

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
