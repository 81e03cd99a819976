package com.melvebex.vlive.android.base.glide

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

/**
 * Makes Glide's annotation processor generate GlideApp in this package.
 */
@GlideModule
class VLiveGlideModule : AppGlideModule()
