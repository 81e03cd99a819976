/*
 * RecyclerView list adapter that renders each plan's name, price, status and details. The price
 * comes from the given price list, and the details are joined with any coupon code found in the
 * app config. ListAdapter diffs each submitted list with PLAN_DIFF, which matches items by plan id
 * and rebinds only when subscription status, plan status or next billing changes.
 */
package com.melvebex.vlive.android.ui.setting.plan.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.api.db.PrefManager
import com.api.model.config.PlanPrice
import com.api.model.payment.Gateway
import com.api.model.plan.Plan
import com.melvebex.vlive.android.databinding.ItemPlanBinding

class PlanAdapter(
    private val inflater: LayoutInflater,
    private val planPriceList: List<PlanPrice>,
    private val preferenceManager: PrefManager,
    private val gateways: List<Gateway>
) : ListAdapter<Plan, PlanAdapter.PlanViewHolder>(PLAN_DIFF) {

    class PlanViewHolder(val binding: ItemPlanBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        PlanViewHolder(ItemPlanBinding.inflate(inflater, parent, false))

    override fun onBindViewHolder(holder: PlanViewHolder, position: Int) {
        val plan = getItem(position)
        val context = holder.binding.root.context
        /**
         * The coupon is looked up in the config offers by plan id on every bind. It is null
         * whenever the config, the offer or the couponcode key is missing.
         */
        val coupon = preferenceManager.getAppConfig()?.offers?.get(plan.planid)?.get("couponcode")
        holder.binding.run {
            textPlanName.text = plan.planname
            textPlanPrice.text = context.planPrice(plan, planPriceList)
            textPlanStatus.text = context.planStatus(plan)
            // Empty details become null and are dropped. For example, empty details with the
            // coupon "SAVE" show just "SAVE", while both present appear on separate lines.
            textPlanDetails.text = listOfNotNull(context.planDetails(plan, gateways).ifEmpty { null }, coupon).joinToString("\n")
        }
    }

    private companion object {
        val PLAN_DIFF = object : DiffUtil.ItemCallback<Plan>() {
            override fun areItemsTheSame(oldItem: Plan, newItem: Plan) = oldItem.planid == newItem.planid

            // Name and price are not compared, so a change only there does not rebind a row whose
            // id is unchanged.
            override fun areContentsTheSame(oldItem: Plan, newItem: Plan) =
                oldItem.subscriptionstatus == newItem.subscriptionstatus && oldItem.planStatus == newItem.planStatus &&
                    oldItem.nextbilling == newItem.nextbilling
        }
    }
}
