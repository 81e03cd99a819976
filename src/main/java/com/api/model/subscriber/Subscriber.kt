package com.api.model.subscriber

import com.api.model.LoginType

/** The signed-in subscriber, with the fields of the profile in use. Stored locally as JSON. */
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
    /** Kept as text; the profile's numeric age is converted when a profile is selected. */
    var age: String? = null,
    var created: String? = null
)

class Profile(
    var profileId: String? = null,
    var profileName: String? = null,
    var picture: String? = null,
    /** "YES" for a kids profile; "ALL" also counts as kids where the profile mode is decided. */
    var kidsMode: String? = null,
    var gender: String? = null,
    var dob: String? = null,
    var age: Int? = null,
    var created: String? = null
)
