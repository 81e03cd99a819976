/*
 * Purchase history tab that loads availability entries and then the purchase list in one
 * coroutine, with no presenter. The adapter looks up each content's availability from the stored
 * list when it needs it. A "see all" checkbox changes the adapter's show status, and a tap opens
 * the content's details.
 */
package com.melvebex.vlive.android.ui.setting.tab.purchase

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.api.model.AvailabilityData
import com.api.request.handler.AvailabilityApiHandler
import com.melvebex.api.ApiError
import com.melvebex.core.extensions.toast
import com.melvebex.vlive.android.databinding.FragmentPurchaseBinding
import com.melvebex.vlive.android.ui.setting.adapter.PurchaseAdapter
import com.melvebex.vlive.android.util.callDetailFragment
import com.melvebex.vlive.android.util.show
import dagger.android.support.DaggerFragment
import javax.inject.Inject
import kotlinx.coroutines.launch

class PurchaseFragment : DaggerFragment() {

    @Inject lateinit var availabilityApiHandler: AvailabilityApiHandler

    private var availability: List<AvailabilityData> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentPurchaseBinding.inflate(inflater, container, false).apply {
            // Returns the first stored availability whose availabilityid appears in the content's
            // availability ids; a null content or no match gives null.
            val adapter = PurchaseAdapter { content -> availability.firstOrNull { content?.availability.orEmpty().contains(it.availabilityid) } }
            adapter.setClickListener { requireActivity().supportFragmentManager.callDetailFragment(it) }
            recyclerViewPurchase.layoutManager = LinearLayoutManager(requireContext())
            recyclerViewPurchase.adapter = adapter
            checkSeeAll.setOnCheckedChangeListener { _, checked -> adapter.updateShowStatus(checked) }
            // Both requests share this error handler, so either failure only shows a toast, and
            // the purchase list is still requested after an availability error.
            val error: suspend (ApiError) -> Unit = { toast(context, it.reason) }
            lifecycleScope.launch {
                availabilityApiHandler.getAvailabilityList(AvailabilityData(), { availability = it }, error)
                availabilityApiHandler.getPurchaseList({
                    // The no-data text is shown for an empty result, and the adapter is still
                    // given the empty list.
                    if (it.isEmpty()) textNoData.show()
                    adapter.setItems(it)
                }, error)
            }
        }.root
}
