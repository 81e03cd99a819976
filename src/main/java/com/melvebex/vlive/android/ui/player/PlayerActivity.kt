/*
 * Plays one content item with ExoPlayer and shows related titles, seasons or channels, plus the
 * current EPG programme, as text. start serialises the content and stream to JSON extras, and
 * onCreate restores them and attaches the presenter. init builds the player, fetches a DRM token
 * first when the stream has a DRM scheme, and starts loading the side data. The stream is set in
 * onStart and unset in onStop, where the playback position is also saved.
 */
package com.melvebex.vlive.android.ui.player

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.api.model.Stream
import com.api.model.content.Content
import com.api.model.content.genre.ContentList
import com.api.model.plan.Plan
import com.api.profileType
import com.google.android.exoplayer2.ExoPlayer
import com.google.gson.Gson
import com.melvebex.api.ApiError
import com.melvebex.core.extensions.toast
import com.melvebex.player.exo.config.Configuration
import com.melvebex.vlive.android.R
import com.melvebex.vlive.android.base.UserAvailability
import com.melvebex.vlive.android.base.module.VLiveActivity
import com.melvebex.vlive.android.databinding.ActivityPlayerBinding
import com.melvebex.vlive.android.ui.player.mvp.PlayerContract
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PlayerActivity : VLiveActivity<PlayerContract.Presenter>(), PlayerContract.View {

    private lateinit var binding: ActivityPlayerBinding
    private lateinit var content: Content
    /**
     * Created in init. onStop and onDestroy both use it, so init must have run before the activity
     * stops.
     */
    private lateinit var player: ExoPlayer

    private val contentId get() = content.objectid.orEmpty()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val gson = Gson()
        content = gson.fromJson(intent.getStringExtra(EXTRA_CONTENT), Content::class.java)
        // A stream extra replaces whatever contentStream the deserialised content carried.
        intent.getStringExtra(EXTRA_STREAM)?.let { content.contentStream = gson.fromJson(it, Stream::class.java) }
        presenter().attach(this)
    }

    override fun init() {
        player = ExoPlayer.Builder(this, Configuration(this).buildRenderersFactory(false)).build()
        binding.playerView.player = player
        player.playWhenReady = true
        val stream = content.contentStream
        // With a DRM scheme, playback waits for the token and then uses the presenter's license
        // URL. Without one, playback starts immediately with no license or token.
        stream?.drmscheme?.let {
            presenter().fetchDrmToken(contentId, stream.packageid, it, content.availability?.firstOrNull(), { token -> play(presenter().getDrmLicenseUrl(), token) }, ::onError)
        } ?: play(null, null)

        val subscriber = presenter().getSubscriberData()
        val profileType = profileType(subscriber?.subscriberId, subscriber?.profileId, subscriber?.kidsMode)
        lifecycleScope.launch {
            presenter().loadRelated(contentId, "1", profileType)
            // SERIES loads seasons by its own id, EPISODE by its series id, and LIVE loads
            // channels by its first genre. Any other type, or a missing series id or genre, loads
            // nothing more.
            when (content.objecttype) {
                "SERIES" -> presenter().getSeasonAndEpisodes(contentId, profileType)
                "EPISODE" -> content.seriesid?.let { presenter().getSeasonAndEpisodes(it, profileType) }
                "LIVE" -> content.genre?.firstOrNull()?.let { genre ->
                    presenter().getAllChannelList(genre, ::onError)
                    showProgrammeNow()
                }
            }
        }
    }

    private fun play(licenseUri: String?, token: String?) {
        player.setMediaItem(CustomMediaCreator().create(content, intent.getStringExtra(EXTRA_FILE), licenseUri, token))
        player.prepare()
        presenter().checkedWatchedDuration(content)
    }

    override fun onStart() {
        super.onStart()
        lifecycleScope.launch { presenter().setStream(contentId, {}, ::onError) }
    }

    override fun onStop() {
        player.pause()
        presenter().updateContinueWatching(content, player.currentPosition, "WATCHING", null)
        // Launched on a new main scope rather than lifecycleScope, so the unset request is not
        // cancelled with this activity's lifecycle.
        CoroutineScope(Dispatchers.Main).launch { presenter().unsetStream(contentId, {}, {}) }
        super.onStop()
    }

    override fun onDestroy() {
        presenter().detach()
        player.release()
        super.onDestroy()
    }

    private suspend fun showProgrammeNow() {
        // UTC and a fixed-width pattern make these strings sort in time order, which the programme
        // test below relies on.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).apply { timeZone = TimeZone.getTimeZone("UTC") }
        val now = format.format(Date())
        // The first 10 characters are the yyyy-MM-dd part, so the query spans the whole UTC day
        // from 00:00:00 to 23:59:59.
        val today = now.substring(0, 10)
        // The programme chosen satisfies start <= now < end, compared as strings. A missing start
        // counts as "" and always passes; a missing end counts as "" and never matches.
        presenter().getEpgChannelProgram("$today 00:00:00", "$today 23:59:59", mutableListOf(contentId), { epg ->
            val programme = epg.channels?.firstOrNull { it.idepgchannel == contentId }?.programs
                ?.firstOrNull { (it.start ?: "") <= now && now < (it.end ?: "") }
            binding.textEpg.text = programme?.title?.let { getString(R.string.player_now_on, it) }
        }, ::onError)
    }

    override fun loadRelatedContent(related: ContentList) {
        binding.textRelated.text = list(R.string.player_related, related)
    }

    override fun updateWatchedDuration(duration: Long?) {
        // A null duration leaves playback at its current position.
        duration?.let { player.seekTo(it) }
    }

    override fun bindSeasons(seasons: ContentList) {
        binding.textSeasons.text = list(R.string.player_seasons, seasons)
    }

    override fun onError(error: ApiError) {
        toast(error.reason)
    }

    override fun bindSubscribedPlans(plans: List<Plan>, page: Int) {
        // Overwrites the shared UserAvailability list with each result.
        UserAvailability.subscribedPlan = plans
    }

    override fun bindChannels(channels: ContentList) {
        binding.textChannels.text = list(R.string.player_channels, channels)
    }

    /**
     * Produces the label on the first line, followed by one title per line. A missing title gives
     * an empty line, and missing data gives the label alone.
     */
    private fun list(label: Int, contents: ContentList): String =
        (listOf(getString(label)) + contents.data.orEmpty().map { it.title.orEmpty() }).joinToString("\n")

    companion object {
        private const val EXTRA_CONTENT = "content"
        private const val EXTRA_STREAM = "stream"
        private const val EXTRA_FILE = "file"

        // file is optional; when it is null, CustomMediaCreator derives the path from the stream.
        fun start(context: Context, content: Content, stream: Stream, file: String? = null) {
            val gson = Gson()
            context.startActivity(
                Intent(context, PlayerActivity::class.java).putExtra(EXTRA_CONTENT, gson.toJson(content)).putExtra(EXTRA_STREAM, gson.toJson(stream))
                    .putExtra(EXTRA_FILE, file)
            )
        }
    }
}
