/*
 * The signed-in account and its profiles, stored as JSON by AppDatabase; Subscriber carries the
 * active profile's fields, copied over by updateSubscriberProfileInfo.
 */
package com.api.model.subscriber

import com.api.model.LoginType

class Subscriber(
    var subscriberId: String? = null,
    var loginType: LoginType = LoginType.NONE,
    var email: String? = null,
    var mobileNo: String? = null,
    var password: String? = null,
    var googleToken: String? = null,
    var facebookToken: String? = null,
    var profileId: String? = null,
    var profileName: String? = null,
    var picture: String? = null,
    var kidsMode: String? = null,
    var gender: String? = null,
    var dob: String? = null,
    var age: String? = null,
    var created: String? = null
)

class Profile(
    var profileId: String? = null,
    var profileName: String? = null,
    var picture: String? = null,
    var kidsMode: String? = null,
    var gender: String? = null,
    var dob: String? = null,
    var age: Int? = null,
    var created: String? = null
)
