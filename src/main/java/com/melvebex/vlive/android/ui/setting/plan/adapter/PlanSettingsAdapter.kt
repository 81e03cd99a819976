/*
 * Paged adapter for the plan settings list. Based on each plan's subscription status, it shows up
 * to two action buttons, and every click reports the plan and an action key to one shared
 * listener. Both buttons are hidden at the start of each bind, and the status branch then shows
 * only the ones it needs. Price, details and coupon code share one text field.
 */
package com.melvebex.vlive.android.ui.setting.plan.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.api.db.PrefManager
import com.api.model.config.PlanPrice
import com.api.model.payment.Gateway
import com.api.model.plan.Plan
import com.api.model.plan.PlanStatus
import com.melvebex.vlive.android.R
import com.melvebex.vlive.android.databinding.ItemPlanSettingBinding
import com.melvebex.vlive.android.util.bindRenew
import com.melvebex.vlive.android.util.bindRenewOrReActive
import com.melvebex.vlive.android.util.hide
import com.melvebex.vlive.android.util.show
import com.melvebex.widget.PagedRecyclerViewAdapter

@Suppress("UNUSED_PARAMETER")
class PlanSettingsAdapter(
    readOnly: Boolean,
    private val inflater: LayoutInflater,
    private val planPriceList: List<PlanPrice>,
    private val preferenceManager: PrefManager,
    private val gateways: List<Gateway>
) : PagedRecyclerViewAdapter<Plan, PlanSettingsAdapter.PlanSettingViewHolder>(list = ArrayList()) {

    class PlanSettingViewHolder(val binding: ItemPlanSettingBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * While this is null, clicks do nothing; calling setOnPlanClickListener again replaces the
     * listener.
     */
    private var onPlanClick: ((Plan, String) -> Unit)? = null

    fun setOnPlanClickListener(listener: (Plan, String) -> Unit) {
        onPlanClick = listener
    }

    override fun initViewHolder(parent: ViewGroup, viewType: Int) =
        PlanSettingViewHolder(ItemPlanSettingBinding.inflate(inflater, parent, false))

    override fun bindViewHolder(position: Int, holder: PlanSettingViewHolder) {
        // When getItem returns null, the method returns without binding anything.
        val plan = getItem(position) ?: return
        val context = holder.binding.root.context
        holder.binding.run {
            textPlanName.text = plan.planname
            // Each part is dropped when null, and details are dropped when empty; the rest are
            // joined with newlines.
            textPlanPrice.text = listOfNotNull(context.planPrice(plan, planPriceList), context.planDetails(plan, gateways).ifEmpty { null },
                preferenceManager.getAppConfig()?.offers?.get(plan.planid)?.get("couponcode")).joinToString("\n")
            textPlanStatus.text = context.planStatus(plan)
            // Rows are recycled, so both buttons are hidden first; otherwise a button shown for an
            // earlier plan would stay visible.
            buttonPrimary.hide()
            buttonSecondary.hide()
            val renew = context.getString(R.string.renew)
            when (plan.subscriptionstatus) {
                PlanStatus.ONTRIAL -> buttonSecondary.action(plan, R.string.cancel_trial, "cancel_plan_try")
                PlanStatus.PENDING -> buttonPrimary.action(plan, R.string.restore_purchase, "plan_pending")
                // A cancelled plan gets a renew action when the text from bindRenewOrReActive
                // equals the renew string, and a reactivate action otherwise.
                PlanStatus.CANCELLED ->
                    if (bindRenewOrReActive(context, plan) == renew) buttonPrimary.action(plan, R.string.renew, "renew_plan")
                    else buttonPrimary.action(plan, R.string.reactive, "re_active")
                // An active plan gets renew on the primary button when bindRenew returns the renew
                // string; otherwise it gets cancel on the secondary button.
                PlanStatus.ACTIVE ->
                    if (bindRenew(context, plan) == renew) buttonPrimary.action(plan, R.string.renew, "renew_plan")
                    else buttonSecondary.action(plan, R.string.cancel_subscription, "cancel_plan")
                else -> if (plan.planStatus == PlanStatus.ACTIVE) {
                    buttonPrimary.action(plan, R.string.subscribe_now, "subscribe_now")
                    if ((plan.trialperioddays ?: 0) > 0 && "OPERATOR" !in plan.paymentoptions.orEmpty()) {
                        buttonSecondary.action(plan, R.string.start_trial, "try_now")
                    }
                }
            }
        }
    }

    /**
     * The listener is read at click time, so a listener set after binding still gets clicks from
     * rows already on screen.
     */
    private fun Button.action(plan: Plan, text: Int, action: String) {
        setText(text)
        show()
        setOnClickListener { onPlanClick?.invoke(plan, action) }
    }
}
