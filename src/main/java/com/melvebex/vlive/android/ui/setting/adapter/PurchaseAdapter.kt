/*
 * Lists purchased content with a title, landscape poster and quality tag, showing at most two rows
 * unless showAll is set. The quality comes from the availability function passed in, called for
 * each row on every bind. Tapping a row or its play button hands that content to the listener set
 * by setClickListener. updateShowStatus switches between the two-row and full views and rebinds
 * every row.
 */
package com.melvebex.vlive.android.ui.setting.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.api.model.AvailabilityData
import com.api.model.content.Content
import com.api.model.content.Orientation
import com.api.model.content.poster
import com.melvebex.vlive.android.R
import com.melvebex.vlive.android.base.glide.GlideApp
import com.melvebex.vlive.android.databinding.ItemPurchaseListBinding
import com.melvebex.widget.PagedRecyclerViewAdapter
import java.util.ArrayList

class PurchaseAdapter(
    private var showAll: Boolean = false,
    private val availability: (Content?) -> AvailabilityData?
) : PagedRecyclerViewAdapter<Content, PurchaseAdapter.ViewHolder>(list = ArrayList()) {
    /**
     * Null until setClickListener is called, so taps before that do nothing.
     */
    private var purchaseClickListener: ((Content) -> Unit)? = null

    override fun initViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate = LayoutInflater.from(parent.context)
        val itemPurchaseListBinding = ItemPurchaseListBinding.inflate(inflate, parent, false)
        return ViewHolder(itemPurchaseListBinding)
    }

    /**
     * Example: 5 items give 2 with showAll false and 5 with showAll true; 1 item gives 1 either
     * way; a null list gives 0.
     */
    override fun getItemCount(): Int {
        return if (showAll) {
            immutableList()?.size ?: 0
        } else {
            if ((immutableList()?.size ?: 0) >= 2) {
                2 // Display Only 2 of them
            } else {
                immutableList()?.size ?: 0
            }
        }
    }

    override fun bindViewHolder(position: Int, holder: ViewHolder) {
        holder.bind()
    }

    fun updateShowStatus(showAll: Boolean) {
        this.showAll = showAll
        // A full refresh is needed because the visible count changes while the list itself does
        // not.
        notifyDataSetChanged()
    }

    fun setClickListener(purchaseClickListener: ((Content) -> Unit)) {
        this.purchaseClickListener = purchaseClickListener
    }

    inner class ViewHolder(
        val itemPurchaseListBinding: ItemPurchaseListBinding
    ) : RecyclerView.ViewHolder(itemPurchaseListBinding.root) {

        fun bind() {
            val item: Int = adapterPosition
            if (item == RecyclerView.NO_POSITION) return

            // May be null; title and poster are then loaded from null and the click listeners do
            // nothing.
            val data: Content? = getItem(item)

            itemPurchaseListBinding.textTitle.text = data?.title
            GlideApp.with(itemPurchaseListBinding.root.context)
                .load(data?.poster(Orientation.LANDSCAPE))
                .into(itemPurchaseListBinding.imagePoster)

            // Called again on every bind, so the tag reflects availability at the time the row is
            // bound.
            val availabilityData = this@PurchaseAdapter.availability.invoke(data)

            // Only an exact "SD" gets the SD background; any other quality, or a null
            // availability, gets the 4K one.
            if (availabilityData?.quality == "SD") {
                itemPurchaseListBinding.textQualityTag.background =
                    ContextCompat.getDrawable(itemPurchaseListBinding.root.context, R.drawable.ic_sd)
            } else {
                itemPurchaseListBinding.textQualityTag.background =
                    ContextCompat.getDrawable(itemPurchaseListBinding.root.context, R.drawable.ic_4k)
            }
            itemPurchaseListBinding.textQualityTag.text = availabilityData?.quality


            // The row and its play button both call the same listener with this row's content.
            itemView.setOnClickListener {
                data?.let {
                    this@PurchaseAdapter.purchaseClickListener?.invoke(it)
                }
            }
            itemPurchaseListBinding.buttonPlay.setOnClickListener {
                data?.let {
                    this@PurchaseAdapter.purchaseClickListener?.invoke(it)
                }
            }

        }

    }

}
