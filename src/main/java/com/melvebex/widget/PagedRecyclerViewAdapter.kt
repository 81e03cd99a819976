/*
 * A base RecyclerView adapter that keeps the ArrayList it is given and passes view holder creation
 * and binding to subclasses through initViewHolder and bindViewHolder. setItems replaces that
 * list's contents in place and redraws every row.
 */
package com.melvebex.widget

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import java.util.Collections

abstract class PagedRecyclerViewAdapter<T, VH : RecyclerView.ViewHolder>(
    private val list: ArrayList<T>
) : RecyclerView.Adapter<VH>() {

    abstract fun initViewHolder(parent: ViewGroup, viewType: Int): VH

    abstract fun bindViewHolder(position: Int, holder: VH)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH = initViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: VH, position: Int) = bindViewHolder(position, holder)

    override fun getItemCount(): Int = list.size

    /**
     * A position outside the list gives null instead of throwing.
     */
    fun getItem(position: Int): T? = list.getOrNull(position)

    /**
     * Returns a read-only view of the same list, so later setItems calls show through it.
     */
    fun immutableList(): List<T>? = Collections.unmodifiableList(list)

    /**
     * items must not be the backing list or its immutableList view, because clearing first would
     * leave nothing to copy. notifyDataSetChanged then rebinds every visible row.
     */
    fun setItems(items: List<T>) {
        list.clear()
        list.addAll(items)
        notifyDataSetChanged()
    }
}
