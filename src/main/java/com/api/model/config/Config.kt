package com.api.model.config

/** The app configuration served by the API. */
class Config(
    val providerDetails: ProviderDetails? = null,
    val featureEnabled: FeatureEnabled? = null,
    val defaultPageSize: Int? = null,
    val screens: List<Screen>? = null,
    val indirectCancellationGateways: List<CancellationGateway>? = null,
    /** Offers by plan id, e.g. `{"couponcode": "..."}`. */
    val offers: Map<String, Map<String, String>>? = null,
    val menu: List<Menu>? = null,
    val privacyPolicyUrl: String? = null,
    val termsConditionsUrl: String? = null,
    /** Base URL of the DRM licence server; the licence service's name follows it. */
    val drmLicenseUrl: String? = null
)

class ProviderDetails(
    val providerId: String? = null,
    val endPoint: String? = null,
    val baseUrls: BaseUrls? = null
)

class BaseUrls(
    val VSMS: String? = null,
    val vcms: String? = null
)

/** A gateway whose subscriptions are cancelled outside the app; [message] by language code or "default". */
class CancellationGateway(
    val gatewayid: String? = null,
    val message: Map<String, String>? = null
)

class Menu(
    val id: String? = null,
    val title: String? = null
)

class Screen(
    val id: String? = null
)

class LiveChanelGenre(
    val id: String? = null
)

class LiveChannelGenreResponse<T>(
    val data: List<T>? = null
)

class Messages

class PlanPrice(
    val planid: String? = null
)
