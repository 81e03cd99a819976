/*
 * Content item shapes, with their stream, image and pricing parts, as parsed from the content
 * endpoints; poster picks the first image URL with the wanted orientation.
 */
package com.api.model.content

import com.api.model.Stream

class Content(
    val objectid: String? = null,
    val title: String? = null,
    val category: Category? = null,
    val genre: List<String>? = null,
    val images: List<Image>? = null,
    var contentStream: Stream? = null,
    var profileId: String? = null,
    var subscriberId: String? = null,
    val description: String? = null,
    val objecttype: String? = null,
    val seriesid: String? = null,
    val episodeno: String? = null,
    val availability: List<String>? = null,
    val packages: List<Stream>? = null,
    val kids: Boolean = false
)

class Category(val name: String? = null)

class Image(val orientation: Orientation? = null, val url: String? = null)

enum class Orientation { LANDSCAPE, PORTRAIT }

enum class PriceModel { PLAN, PURCHASE, RENTAL }

class DeepLinkAction(val couponCode: String? = null, val purchase: Boolean = false)

class DrmApiResponse(
    val contentid: String? = null,
    val availabilityid: String? = null,
    val packageid: String? = null,
    val streamurl: String? = null,
    val drmscheme: String? = null,
    val drmtoken: String? = null
)

class Tag(val id: String? = null)

fun Content.poster(orientation: Orientation): String? =
    images?.firstOrNull { it.orientation == orientation }?.url
