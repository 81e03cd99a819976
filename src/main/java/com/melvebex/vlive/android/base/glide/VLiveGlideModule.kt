/*
 * Declares the app's Glide module, from which Glide's annotation processor generates the app-level
 * API.
 */
package com.melvebex.vlive.android.base.glide

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class VLiveGlideModule : AppGlideModule()
