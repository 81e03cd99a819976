package com.melvebex.vlive.android.ui.setting.adapter

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.*
import com.api.model.AvailabilityData
import com.api.model.content.Content
import com.melvebex.vlive.android.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*

@RunWith(RobolectricTestRunner::class)
class PurchaseAdapterTest {

    @Test
    fun twoRowsUnlessShowAllEachTaggedWithItsQualityAndTapsReachTheListener() {
        val quality = mapOf("c-2" to AvailabilityData("av-buy-sd", quality = "SD"), "c-3" to AvailabilityData("av-buy-4k", quality = "4K"))
        val adapter = PurchaseAdapter { quality[it?.objectid] }
        val tapped = mutableListOf<String?>()
        adapter.setClickListener { tapped += it.objectid }
        val list = RecyclerView(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        fun layOut() {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 4000)
        }

        adapter.setItems(listOf(Content("c-2", "Night Train"), Content("c-3", "Mountain Echo"), Content("c-1", "Harbour Lights")))
        layOut()
        assertEquals(2, list.childCount)
        val rows = (0 until 2).map { list.getChildViewHolder(list.getChildAt(it)) as PurchaseAdapter.ViewHolder }
        assertEquals("Night Train", rows[0].itemPurchaseListBinding.textTitle.text)
        assertEquals(listOf("SD", "4K"), rows.map { it.itemPurchaseListBinding.textQualityTag.text })
        assertEquals(listOf(0xFF607D8B.toInt(), 0xFFFF9800.toInt()), rows.map { tagColour(it.itemPurchaseListBinding.textQualityTag) })

        rows[0].itemView.performClick()
        rows[1].itemPurchaseListBinding.buttonPlay.performClick()
        assertEquals(listOf("c-2", "c-3"), tapped)

        adapter.updateShowStatus(true)
        layOut()
        assertEquals(3, list.childCount)
        val third = list.getChildViewHolder(list.getChildAt(2)) as PurchaseAdapter.ViewHolder
        assertEquals("", third.itemPurchaseListBinding.textQualityTag.text.toString())
        assertEquals(0xFFFF9800.toInt(), tagColour(third.itemPurchaseListBinding.textQualityTag))

        adapter.setItems(listOf(Content("c-2")))
        adapter.updateShowStatus(false)
        assertEquals(1, adapter.itemCount)
    }

    private fun tagColour(tag: TextView) = (tag.background as GradientDrawable).color!!.defaultColor
}
