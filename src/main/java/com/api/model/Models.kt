/*
 * Data shapes for API requests and responses, plus login and lookup kinds. Every class field has a
 * default, so Gson can build these through the no-argument constructor and a missing JSON field
 * keeps its default.
 */
package com.api.model

import com.api.model.content.PriceModel

enum class LoginType { NONE, GOOGLE, FACEBOOK, EMAIL_PASSWORD, MOBILE_PASSWORD, MOBILE_OTP }

enum class LookUpType { NONE, MOBILE, EMAIL }

class Success(val value: String = "", val refreshtoken: String? = null, val message: String? = null)

class Captcha(val referenceid: String? = null, val payload: String? = null)

/**
 * code is 0 when the error body omits it.
 */
class ApiErrorResponse(val code: Int = 0, val reason: String? = null, val errorResponse: ErrorResponse? = null) {
    class ErrorResponse(val email: String? = null, val externalogin: String? = null, val mobileno: String? = null)
}

class AvailabilityData(val availabilityid: String? = null, val pricemodel: PriceModel? = null, val quality: String? = null)

class FireContent(
    val objectid: String? = null,
    val title: String? = null,
    val watchedDuration: Long? = null,
    val likeCount: Long? = null,
    val dislikeCount: Long? = null,
    val episodeNo: String? = null
)

class Stream(
    val packageid: String? = null,
    val streamfilename: String? = null,
    val packagedfilelist: PackagedFileList? = null,
    var videoSize: Long? = null,
    val drmtoken: String? = null,
    val drmscheme: String? = null
)

class PackagedFileList(val video: Map<String, Long>? = null)
