/*
 * Holds the app's feature switches as read from a JSON configuration through Gson, with each
 * property bound to its JSON key by @SerializedName, so a Kotlin name may differ from its key, as
 * crm does from "CRM". Most flags are Boolean? and so have three states: true, false, or null when
 * the key is absent or null, which readers must map to on or off themselves. The seven properties
 * declared var can be changed after parsing. Because the class is a data class, equals, hashCode
 * and copy cover every flag.
 */
package com.api.model.config

import com.google.gson.annotations.SerializedName

/**
 * With no no-argument constructor here, Gson builds instances without calling the primary
 * constructor, so the Kotlin defaults such as firework = false apply only when code calls the
 * constructor directly. On a parsed object, a missing key leaves a Boolean? property null and a
 * plain Boolean property false. For example, JSON with no "isMandatoryLogin" key yields
 * isMandatoryLogin == false. JSON with no "showCastCrew" key yields showCastCrew == null. Callers
 * that construct it by hand must pass every parameter that lacks a default, including the non-null
 * isLoginFirst, offlineMode, isMandatoryLogin, hasPopularSearch, hasRelatedEnabledGuestRegistered
 * and hasCategoryRestriction.
 */
data class FeatureEnabled(
    @SerializedName("adEnabled")
    val adEnabled: Boolean?,
    @SerializedName("CRM")
    val crm: Boolean?,
    @SerializedName("chromeCastEnabled")
    val chromeCastEnabled: Boolean?,
    @SerializedName("kidsMode")
    val kidsMode: Boolean?,
    @SerializedName("payment")
    val payment: Boolean?,
    @SerializedName("pinBasedLogin")
    val pinBasedLogin: Boolean?,
    @SerializedName("purchase")
    val purchase: Boolean?,
    @SerializedName("rental")
    val rental: Boolean?,
    @SerializedName("subscription")
    val subscription: Boolean?,
    @SerializedName("userProfile")
    val userProfile: Boolean?,
    @SerializedName("isLoginFirst")
    val isLoginFirst: Boolean,
    @SerializedName("offlineMode")
    val offlineMode: Boolean,
    @SerializedName("ageRange")
    val ageRange: Boolean?,
    @SerializedName("gLoginEnabled")
    val gLoginEnabled: Boolean?,
    @SerializedName("fLoginEnabled")
    val fLoginEnabled: Boolean?,
    @SerializedName("firework")
    val firework: Boolean = false,
    @SerializedName("contentShareEnabled")
    val contentShareEnabled: Boolean?,
    @SerializedName("addDevice")
    val addDevice: Boolean?,
    @SerializedName("hasCouponEnabled")
    val hasCouponEnabled: Boolean?,
    @SerializedName("hasMultiProfiles")
    val hasMultiProfiles: Boolean?,
    @SerializedName("hasMyBills")
    val hasMyBills: Boolean?,
    @SerializedName("hasMyDevices")
    val hasMyDevices: Boolean?,
    @SerializedName("hasMyPlans")
    val hasMyPlans: Boolean?,
    @SerializedName("hasMyPurchases")
    val hasMyPurchases: Boolean?,
    @SerializedName("hasWalkthrough")
    val hasWalkThrough: Boolean?,
    @SerializedName("inappRating")
    val inappRating: Boolean?,
    @SerializedName("stcEnabled")
    val stcEnabled: Boolean?,
    @SerializedName("ooredooEnabled")
    val ooredooEnabled: Boolean?,
    @SerializedName("hasFingerPrint")
    val hasFingerPrint: Boolean?,
    @SerializedName("duUaeEnabled")
    val duUaeEnabled: Boolean?,
    @SerializedName("checkoutPgEnvSandbox")
    val checkoutPgEnvSandbox: Boolean?,
    @SerializedName("isOtpEnabled")
    val isOtpEnabled: Boolean?,
    @SerializedName("configColorChange")
    val configColorChange: Boolean?,
    @SerializedName("resendCaptcha")
    val resendCaptcha: Boolean? = false,
    @SerializedName("forgotPasswordCaptcha")
    val forgotPasswordCaptcha: Boolean? = false,
    @SerializedName("loginCaptcha")
    val loginCaptcha: Boolean? = false,
    @SerializedName("signupCaptcha")
    val signupCaptcha: Boolean? = false,
    @SerializedName("subscribeNowEnable")
    val subscribeNowEnable: Boolean? = false,
    @SerializedName("isConcurrencyEnabled")
    val isConcurrencyEnabled: Boolean?,
    @SerializedName("isDeleteAccountEnabled")
    val isDeleteAccountEnabled: Boolean?,
    @SerializedName("isAccountUpdateEnabled")
    val isAccountUpdateEnabled: Boolean?,
    @SerializedName("isPlayerWatermarkEnabled")
    val isPlayerWatermarkEnabled : Boolean?,

    @SerializedName("isPinPairingNewDesign")
    val isPinPairingNewDesign : Boolean?,

    @SerializedName("loadFaqFromWebView")
    val loadFaqFromWebView: Boolean?,

    @SerializedName("isDeckingConfigEnabled")
    var isDeckingConfigEnabled: Boolean? ,

    @SerializedName("showContentTitle")
    var showContentTitle: Boolean? ,

    @SerializedName("showCastCrew")
    var showCastCrew: Boolean? ,

    @SerializedName("isSubscriptionDownload")
    var isSubscriptionDownload: Boolean? ,


    @SerializedName("isParentalControlEnabled")
    var isParentalControlEnabled: Boolean?,
    @SerializedName("restrictCheckoutPaypal")
    val restrictCheckoutPaypal: Boolean?,
    @SerializedName("isMandatoryLogin")
    val isMandatoryLogin: Boolean,

    @SerializedName("hasPopularSearch")
    val hasPopularSearch: Boolean,
    @SerializedName("hasRelatedEnabledGuestRegistered")
    val hasRelatedEnabledGuestRegistered: Boolean,
    @SerializedName("hasCategoryRestriction")
    val hasCategoryRestriction: Boolean,
    @SerializedName("isRefreshTokenEnabled")
    var isRefreshTokenEnabled: Boolean?,


    @SerializedName("isPlayLiveChannelFromTags")
    var isPlayLiveChannelFromTags: Boolean? ,

    )
