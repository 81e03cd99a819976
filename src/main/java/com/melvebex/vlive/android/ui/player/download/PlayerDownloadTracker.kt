/*
 * Downloads media into app-private storage and records each download's state in AppDatabase, keyed
 * by the media id. Each id owns two files under filesDir/downloads: the streamed media bytes and a
 * JSON copy of its Content, which later rebuilds the download list and the resume URI.
 * toggleDownload starts a job that moves the state from QUEUED to DOWNLOADING to COMPLETED; pause
 * cancels the job and marks it PAUSED, resume restarts it from the JSON, and remove or any failed
 * download deletes both files and the row. Every state write goes through update, which notifies
 * listeners on the main thread.
 */
package com.melvebex.vlive.android.ui.player.download

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentManager
import com.api.db.AppDatabase
import com.api.model.content.Content
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.RenderersFactory
import com.google.gson.Gson
import com.melvebex.arc.core.inject.scope.AppContext
import com.melvebex.arc.core.inject.scope.BaseURL
import com.melvebex.player.exo.ui.DownloadView
import com.melvebex.vlive.android.ui.player.CustomMediaCreator
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import okhttp3.HttpUrl
import okhttp3.Request
import retrofit2.Retrofit

class NotEnoughSpaceException : RuntimeException("Not enough space for the download")

@Singleton
class PlayerDownloadTracker @Inject constructor(
    @AppContext private val context: Context, @BaseURL private val baseUrl: String, private val appDatabase: AppDatabase,
    private val retrofit: Retrofit
) {
    fun interface Listener { fun onDownloadChanged(contentId: String) }

    private val listeners = CopyOnWriteArraySet<Listener>()
    /**
     * Holds the running coroutine for each id so pause and remove can cancel it; a job that
     * finishes removes its own entry.
     */
    private val jobs = ConcurrentHashMap<String, Job>()
    /**
     * IO dispatcher for the blocking network and file calls; the supervisor keeps one job's
     * failure from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val main = Handler(Looper.getMainLooper())
    private val gson = Gson()

    /**
     * Recomputed on every access, so the folder is recreated if it was deleted.
     */
    private val directory get() = File(context.filesDir, "downloads").apply { mkdirs() }

    fun addListener(listener: Listener) = listeners.add(listener)

    fun removeListener(listener: Listener) = listeners.remove(listener)

    /**
     * An id that already has any recorded state is removed instead of started, so the same call
     * toggles. NotEnoughSpaceException is thrown before any file or row is written.
     */
    fun toggleDownload(mediaItem: MediaItem, renderersFactory: RenderersFactory, fragmentManager: FragmentManager) {
        val content = mediaItem.tag as Content
        val id = mediaItem.mediaId
        if (appDatabase.getDownloadState(id) != null) {
            remove(id)
            return
        }
        checkSpace(content)
        contentFile(id).writeText(gson.toJson(content))
        update(id, QUEUED)
        download(id, mediaItem.uri)
    }

    fun state(contentId: String): DownloadView.State = when (appDatabase.getDownloadState(contentId)) {
        QUEUED -> DownloadView.State.QUEUED
        DOWNLOADING -> DownloadView.State.DOWNLOADING
        PAUSED -> DownloadView.State.PAUSED
        COMPLETED -> DownloadView.State.DOWNLOADED
        else -> DownloadView.State.NOT_DOWNLOADED
    }

    /**
     * Null unless the state is COMPLETED, so a file that is still being written is not returned.
     */
    fun downloadedFile(contentId: String): File? =
        mediaFile(contentId).takeIf { appDatabase.getDownloadState(contentId) == COMPLETED }

    /**
     * Ids whose JSON file is missing are skipped.
     */
    fun downloads(): List<Content> = appDatabase.getDownloadIds().mapNotNull { id ->
        contentFile(id).takeIf { it.exists() }?.let { gson.fromJson(it.readText(), Content::class.java) }
    }

    fun pause(contentId: String) {
        // Cancelling leaves the partial media file on disk; the state changes only from QUEUED or
        // DOWNLOADING, so a completed or unknown id keeps its state.
        jobs.remove(contentId)?.cancel()
        if (appDatabase.getDownloadState(contentId).let { it == QUEUED || it == DOWNLOADING }) update(contentId, PAUSED)
    }

    /**
     * Only a PAUSED id restarts, and it needs the JSON written when the download started; the
     * transfer begins again from byte zero because the media file is reopened for overwriting, not
     * appending.
     */
    fun resume(contentId: String) {
        if (appDatabase.getDownloadState(contentId) != PAUSED) return
        val content = gson.fromJson(contentFile(contentId).readText(), Content::class.java)
        checkSpace(content)
        update(contentId, QUEUED)
        download(contentId, CustomMediaCreator().create(content).uri)
    }

    fun remove(contentId: String) {
        jobs.remove(contentId)?.cancel()
        mediaFile(contentId).delete()
        contentFile(contentId).delete()
        appDatabase.removeDownload(contentId)
        notifyChanged(contentId)
    }

    private fun download(id: String, uri: String) {
        jobs[id] = scope.launch {
            try {
                update(id, DOWNLOADING)
                // An absolute uri replaces the base entirely; a null resolve result throws here
                // and falls to the generic catch, which removes the download.
                val request = Request.Builder().url(HttpUrl.get(baseUrl).resolve(uri)!!).build()
                retrofit.callFactory().newCall(request).execute().use { response ->
                    if (!response.isSuccessful) throw IOException("HTTP ${response.code()}")
                    response.body()!!.byteStream().use { input ->
                        mediaFile(id).outputStream().use { output ->
                            val buffer = ByteArray(8192)
                            while (true) {
                                // Checks for cancellation once per 8192-byte chunk, so pause or
                                // remove stops the copy promptly.
                                ensureActive()
                                val read = input.read(buffer)
                                if (read < 0) break
                                output.write(buffer, 0, read)
                            }
                        }
                    }
                }
                // A cancel that arrives after the last chunk still stops the job here, before
                // COMPLETED is written.
                ensureActive()
                // Uses the same monitor as the @Synchronized update, so the DOWNLOADING check and
                // the COMPLETED write are not interleaved with another update.
                synchronized(this@PlayerDownloadTracker) {
                    if (appDatabase.getDownloadState(id) == DOWNLOADING) update(id, COMPLETED)
                }
                jobs.remove(id)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // A failed HTTP status, I/O errors and a missing body all end here and delete the
                // download.
                remove(id)
            }
        }
    }

    @Synchronized
    private fun update(id: String, state: String) {
        appDatabase.updateDownload(id, mediaFile(id).path, state)
        notifyChanged(id)
    }

    private fun notifyChanged(id: String) {
        // Posted to the main looper so listeners can touch views; the copy-on-write set lets a
        // listener unregister during iteration.
        main.post { listeners.forEach { it.onDownloadChanged(id) } }
    }

    private fun checkSpace(content: Content) {
        // A null stream or size counts as zero and passes; for example, usableSpace 1000 against
        // videoSize 1500 throws.
        if (directory.usableSpace < (content.contentStream?.videoSize ?: 0L)) throw NotEnoughSpaceException()
    }

    private fun mediaFile(id: String) = File(directory, "$id.media")

    private fun contentFile(id: String) = File(directory, "$id.json")

    private companion object {
        const val QUEUED = "QUEUED"
        const val DOWNLOADING = "DOWNLOADING"
        const val PAUSED = "PAUSED"
        const val COMPLETED = "COMPLETED"
    }
}
