/*
 * Remote app configuration, fetched from the config endpoint and stored as JSON by PrefManager.
 * Every field is nullable with a null default, so a partial response still parses and readers must
 * null-check, as PrefManager.drmLicenseUrl does.
 */
package com.api.model.config

class Config(
    val providerDetails: ProviderDetails? = null,
    val featureEnabled: FeatureEnabled? = null,
    val defaultPageSize: Int? = null,
    val screens: List<Screen>? = null,
    val indirectCancellationGateways: List<CancellationGateway>? = null,
    val offers: Map<String, Map<String, String>>? = null,
    val menu: List<Menu>? = null,
    val planPrices: List<PlanPrice>? = null,
    val inAppProducts: Map<String, String>? = null,
    val cancellationReasons: List<Map<String, String>>? = null,
    val privacyPolicyUrl: String? = null,
    val termsConditionsUrl: String? = null,
    val messages: Messages? = null,
    val drmLicenseUrl: String? = null
)

class ProviderDetails(val providerId: String? = null, val endPoint: String? = null, val baseUrls: BaseUrls? = null)

/**
 * Gson maps the JSON key VSMS to this field by exact name.
 */
class BaseUrls(val VSMS: String? = null, val vcms: String? = null)

class CancellationGateway(val gatewayid: String? = null, val message: Map<String, String>? = null)

class Menu(val id: String? = null, val title: String? = null)

class Screen(val id: String? = null)

class LiveChanelGenre(val id: String? = null)

class LiveChannelGenreResponse<T>(val data: List<T>? = null)

class Messages(val couponApplied: String? = null)

class PlanPrice(val planid: String? = null, val amount: Double? = null, val currency: String? = null, val periodDays: Int? = null)
