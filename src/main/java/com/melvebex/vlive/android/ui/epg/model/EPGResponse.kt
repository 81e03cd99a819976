package com.melvebex.vlive.android.ui.epg.model

/** The programme guide of some live channels, as the server's EPG endpoint returns it. */
data class EPGResponse(val channels: List<EPGChannel>? = null)

data class EPGChannel(val idepgchannel: String? = null, val programs: List<EPGProgram>? = null)

/** One programme; start and end are UTC times as "yyyy-MM-dd HH:mm:ss". */
data class EPGProgram(val title: String? = null, val start: String? = null, val end: String? = null)
