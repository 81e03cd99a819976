/*
 * Shows a pageable list of a subscriber's devices, each row with model name, a type icon,
 * last-login time or an active label, login country and an enable switch. Each row's bind reads
 * the device at its current adapter position and wires the switch to an enable check against the
 * maximum set by updateMaxDeviceSize. A change is then passed, with the bound position, to the
 * callback set through updateDeviceStatus. The switch click also stores that row's views in the
 * three lateinit fields, which updateDevice later restyles, so updateDevice needs a prior click.
 * timeAgo turns a last-login time in epoch seconds into a relative label.
 */
package com.melvebex.vlive.android.ui.setting.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.api.model.subscriber.Device
import com.melvebex.core.extensions.formatTz
import com.melvebex.core.extensions.isMobile
import com.melvebex.vlive.android.R
import com.melvebex.vlive.android.databinding.ItemDeviceBinding
import com.melvebex.vlive.android.tracker.AnalyticsProvider
import com.melvebex.vlive.android.util.convertSecondsToDate
import com.melvebex.vlive.android.util.displayCountry
import com.melvebex.vlive.android.util.toSeconds
import com.melvebex.widget.PagedRecyclerViewAdapter
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.TimeUnit

class DeviceAdapter(
    private var limit: Boolean = false
) : PagedRecyclerViewAdapter<Device, DeviceAdapter.ViewHolder>(list = ArrayList()) {
    /*
     * set max device limit
     * */
    private var maxDeviceLimit: Int = 0
    /**
     * Assigned only inside a switch click listener, to the clicked row's views; reading them
     * before any click throws UninitializedPropertyAccessException.
     */
    lateinit var mSwitchEnable: SwitchCompat
    lateinit var mTextDeviceInfo: TextView
    lateinit var mImageIcon: ImageView
    /**
     * Receives the device whose status changed and the position it was bound at; while null,
     * clicks only change the local item and send analytics.
     */
    private var updateDeviceStatus: ((Device, Int) -> Unit)? = null

    /*
    * Time Ago
    * */
    private val SECOND = 1
    /**
     * These are seconds, matching timeAgo input: MINUTE is 60, HOUR 3600, DAY 86400.
     */
    private val MINUTE = 60 * SECOND
    private val HOUR = 60 * MINUTE
    private val DAY = 24 * HOUR

    override fun initViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Inflated without attaching to parent, since RecyclerView attaches the row view itself.
        val itemDeviceBinding = ItemDeviceBinding.inflate(inflater, parent, false)
        return ViewHolder(itemDeviceBinding)
    }

    inner class ViewHolder(
        val itemDeviceBinding: ItemDeviceBinding
    ) : RecyclerView.ViewHolder(itemDeviceBinding.root) {

        fun bind() {
            // Uses the holder's live position; NO_POSITION means the holder has no current item,
            // so nothing is drawn.
            val item = adapterPosition
            if (item == RecyclerView.NO_POSITION) return

            // The !! throws if the paged list holds no item at this position.
            val device = getItem(item)!!
            itemDeviceBinding.textDeviceInfo.text = device.model ?: "---"

            // Device type is matched ignoring case, so "mobile" and "Mobile" both get the MOBILE
            // icon; any type not listed falls back to ic_tv.
            val dr: Drawable? = if (device.devicetype.equals("MOBILE", true))
                ContextCompat.getDrawable(itemDeviceBinding.root.context, R.drawable.ic_live)
            else if (device.devicetype.equals("TABLET", true))
                ContextCompat.getDrawable(itemDeviceBinding.root.context, R.drawable.ic_music)
            else if (device.devicetype.equals("STB", true))
                ContextCompat.getDrawable(itemDeviceBinding.root.context, R.drawable.ic_setup)
            else if (device.devicetype.equals("PC", true))
                ContextCompat.getDrawable(itemDeviceBinding.root.context, R.drawable.ic_live)
            else if (device.devicetype.equals("CONSOLE", true))
                ContextCompat.getDrawable(itemDeviceBinding.root.context, R.drawable.ic_live)
            else
                ContextCompat.getDrawable(itemDeviceBinding.root.context, R.drawable.ic_tv)
            itemDeviceBinding.imageIcon.setImageDrawable(dr)
            // Only on mobile contexts does the icon get the circular white background.
            if (itemDeviceBinding.root.context.isMobile())
                itemDeviceBinding.imageIcon.background =
                    ContextCompat.getDrawable(itemDeviceBinding.root.context, R.drawable.circular_white_bg)
            // Disabled devices are drawn at half opacity with the switch off, the same styling
            // updateDevice applies.
            if (device.isEnable) {
                itemDeviceBinding.switchEnable.isChecked = true
                itemDeviceBinding.textDeviceInfo.alpha = 1f
                itemDeviceBinding.imageIcon.alpha = 1f
            } else {
                itemDeviceBinding.switchEnable.isChecked = false
                itemDeviceBinding.textDeviceInfo.alpha = 0.5f
                itemDeviceBinding.imageIcon.alpha = 0.5f
            }

            // The current device hides its switch so it cannot be toggled here, and shows the
            // active-now label in the highlight colour instead of a login time.
            if (device.isCurrentDevice) {
                itemDeviceBinding.switchEnable.visibility = View.GONE
                itemDeviceBinding.textDeviceCreatedDate.text =
                    itemDeviceBinding.root.context.getString(R.string.active_now)
                itemDeviceBinding.textDeviceCreatedDate.setTextColor(itemDeviceBinding.root.context.resources.getColor(R.color.c_jazz_berry_1))
            } else {
                itemDeviceBinding.switchEnable.visibility = View.VISIBLE
                // lastLogin is read as a UTC timestamp, turned into epoch seconds and passed to
                // timeAgo; if any step in that chain gives null, timeAgo returns an empty string.
                itemDeviceBinding.textDeviceCreatedDate.text =
                    String.format(
                        Locale.ENGLISH,
                        this@DeviceAdapter.timeAgo(
                            itemDeviceBinding.root.context,
                            device.lastLogin?.formatTz("UTC", "yyyy-MM-dd HH:mm:ss")?.time?.toSeconds()
                        )
                    )
                itemDeviceBinding.textDeviceCreatedDate.setTextColor(itemDeviceBinding.root.context.resources.getColor(R.color.c_p_text_regular_1))
            }
            itemDeviceBinding.textDeviceActive.text =
                device.loginlocation.displayCountry()


            // When this listener runs the switch has already toggled, so isChecked is the
            // requested new state; item is the position captured at bind time.
            itemDeviceBinding.switchEnable.setOnClickListener {
                if (itemDeviceBinding.switchEnable.isChecked) {
                    // Enabling is allowed only while fewer than maxDeviceLimit devices are
                    // enabled; otherwise the switch is flipped back and neither analytics nor the
                    // callback runs.
                    if (this@DeviceAdapter.isMaxEnabledDevice()) {
                        device.devicestatus = "ENABLED"
                        AnalyticsProvider.instance?.tracker?.enableDeviceEvent(device.deviceid, true)
                        this@DeviceAdapter.updateDeviceStatus?.invoke(device, item)
                    } else {
                        itemDeviceBinding.switchEnable.isChecked = false
                    }
                } else {
                    // Disabling has no limit check.
                    device.devicestatus = "DISABLED"
                    AnalyticsProvider.instance?.tracker?.enableDeviceEvent(device.deviceid, false)
                    this@DeviceAdapter.updateDeviceStatus?.invoke(device, item)
                }
                // Saved for updateDevice, which styles these views using the item at whatever
                // position it is given.
                mSwitchEnable = itemDeviceBinding.switchEnable
                mTextDeviceInfo = itemDeviceBinding.textDeviceInfo
                mImageIcon = itemDeviceBinding.imageIcon
            }

        }
    }

    /**
     * Restyles the last clicked row from the isEnable of the item at position, with the same full
     * or half opacity as bind; does nothing if there is no item there.
     */
    fun updateDevice(position: Int) {
        val data = getItem(position)
        data?.let {
            if (it.isEnable) {
                mSwitchEnable.isChecked = true
                mTextDeviceInfo.alpha = 1f
                mImageIcon.alpha = 1f
            } else {
                mSwitchEnable.isChecked = false
                mTextDeviceInfo.alpha = 0.5f
                mImageIcon.alpha = 0.5f
            }
        }
    }


    /**
     * True when there is no list. Example: limit 3 with 2 enabled items gives 2 < 3, so true; 3
     * enabled gives false. With the default limit 0, nothing passes.
     */
    fun isMaxEnabledDevice(): Boolean {
        immutableList() ?: return true
        // Only items whose isEnable is true are counted; null entries are skipped.
        val count = immutableList()?.count { it?.isEnable == true } ?: return false
        return count < maxDeviceLimit
    }

    /**
     * time is in epoch seconds. Example: diff 150 is past the 60 and 120 bounds and below 3600,
     * giving minutes_ago with 150 / 60 = 2; diff 10000 gives hours_ago with 2; a day or more shows
     * the date from convertSecondsToDate.
     */
    fun timeAgo(
        context: Context,
        time: Long?
    ): String {
        var timeAgo: String
        if (time == null) return ""

        val now = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
        // Future times and zero or negative values all get this fixed English text, not a resource
        // string.
        if (time > now || time <= 0) return "in the future"

        val diff = now - time
        timeAgo = when {
            // Below 2 seconds the singular string is used; each larger unit also has a singular
            // bucket up to twice its size, e.g. 60 to 119 seconds gives minute_ago.
            diff < 2L -> context.getString(R.string.second_ago)
            diff < MINUTE -> String.format(
                Locale.ENGLISH,
                context.getString(R.string.seconds_ago),
                diff
            )
            diff < 2 * MINUTE -> context.getString(R.string.minute_ago)
            diff < HOUR -> String.format(
                Locale.ENGLISH,
                context.getString(R.string.minutes_ago),
                diff / MINUTE
            )
            diff < 2 * HOUR -> context.getString(R.string.hour_ago)
            diff < DAY -> String.format(
                Locale.ENGLISH,
                context.getString(R.string.hours_ago),
                diff / HOUR
            )
            else -> convertSecondsToDate(time)
        }

        return timeAgo
    }

    /**
     * 0 when the list is null; otherwise every item is shown.
     */
    override fun getItemCount(): Int = immutableList()?.size ?: 0

    override fun bindViewHolder(position: Int, holder: ViewHolder) {
        holder.bind()
    }

    /**
     * Replaces any earlier callback; only one is held.
     */
    fun updateDeviceStatus(updateDeviceStatus: (Device, Int) -> Unit) {
        this.updateDeviceStatus = updateDeviceStatus
    }

    /**
     * Takes effect on the next enable click; rows are not rebound.
     */
    fun updateMaxDeviceSize(size: Int) {
        maxDeviceLimit = size
    }


}
