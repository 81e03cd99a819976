/*
 * Nullable holders for channels, each with an id and programs whose title, start and end stay raw
 * strings.
 */
package com.melvebex.vlive.android.ui.epg.model

data class EPGResponse(val channels: List<EPGChannel>? = null)

data class EPGChannel(val idepgchannel: String? = null, val programs: List<EPGProgram>? = null)

data class EPGProgram(val title: String? = null, val start: String? = null, val end: String? = null)
