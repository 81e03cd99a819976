/*
 * Shows notifications in a RecyclerView ListAdapter that diffs rows by notification id and reports
 * taps and swipes to listeners set by the owner. The adapter never edits its own list: a swipe
 * only invokes the delete listener, and a row changes only when the owner submits a new list. The
 * ItemTouchHelper is attached automatically when the adapter is attached to a RecyclerView.
 */
package com.melvebex.vlive.android.ui.notification.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.api.model.notification.Notification
import com.melvebex.vlive.android.databinding.ItemNotificationBinding

class NotificationAdapter : ListAdapter<Notification, NotificationAdapter.ViewHolder>(DIFF) {

    private var clickListener: ((Notification) -> Unit)? = null
    private var swipeDeleteListener: ((Notification) -> Unit)? = null

    /**
     * Allows swipes in either horizontal direction and no drag (drag flags 0); onMove returns
     * false, so rows are never reordered.
     */
    val swipeCallback = object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {
        override fun onMove(
            recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder
        ) = false

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            val position = viewHolder.adapterPosition
            // NO_POSITION means the holder is no longer bound to an item, so there is nothing to
            // delete.
            if (position != RecyclerView.NO_POSITION) swipeDeleteListener?.invoke(getItem(position))
        }
    }

    private val touchHelper = ItemTouchHelper(swipeCallback)

    fun setOnNotificationClickListener(listener: (Notification) -> Unit) { clickListener = listener }

    fun setSwipeDeleteListener(listener: (Notification) -> Unit) { swipeDeleteListener = listener }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        touchHelper.attachToRecyclerView(recyclerView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ItemNotificationBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val notification = getItem(position)
        holder.binding.textTitle.text = notification.title
        holder.binding.textMessage.text = notification.message
        // The listener field is read at click time, so a listener set after binding still receives
        // taps.
        holder.binding.root.setOnClickListener { clickListener?.invoke(notification) }
    }

    class ViewHolder(val binding: ItemNotificationBinding) : RecyclerView.ViewHolder(binding.root)

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<Notification>() {
            // The same id means the same row; contents also compare the read flag, so a change in
            // read state alone triggers a rebind.
            override fun areItemsTheSame(oldItem: Notification, newItem: Notification) =
                oldItem.notificationId == newItem.notificationId

            override fun areContentsTheSame(oldItem: Notification, newItem: Notification) =
                oldItem.title == newItem.title && oldItem.message == newItem.message && oldItem.read == newItem.read
        }
    }
}
