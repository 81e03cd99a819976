/*
 * Read-only profile screen built on a layout that also holds editing controls. The presenter calls
 * init once the fragment attaches, init hides the editing controls and starts two loads, and the
 * presenter feeds the results back through showSubscriber, showProfiles and onError. Profile names
 * fill a horizontal list whose adapter holds the same ArrayList the fragment updates, so
 * showProfiles changes the data in place and then notifies the adapter. UI updates from callbacks
 * run in the view lifecycle scope, which keeps them on the main thread and skips them once the
 * view is destroyed.
 */
package com.melvebex.vlive.android.ui.setting.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.api.model.subscriber.Profile
import com.api.model.subscriber.Subscriber
import com.melvebex.api.ApiError
import com.melvebex.core.extensions.toast
import com.melvebex.vlive.android.R
import com.melvebex.vlive.android.base.module.VLiveFragment
import com.melvebex.vlive.android.databinding.FragmentProfileBinding
import com.melvebex.vlive.android.ui.setting.profile.mvp.ProfileContract
import com.melvebex.vlive.android.util.hideViews
import kotlinx.coroutines.launch

class ProfileFragment : VLiveFragment<ProfileContract.Presenter>(), ProfileContract.View {

    private lateinit var binding: FragmentProfileBinding
    /**
     * Shared by reference with ProfileNameAdapter, so the adapter always reads what showProfiles
     * last stored here.
     */
    private val profiles = ArrayList<Profile>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentProfileBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attaching makes the presenter call init, so all setup runs from here and relies on the
        // binding created in onCreateView.
        presenter().attach(this)
    }

    override fun init() {
        binding.apply {
            labelTitle.setText(R.string.setting_profile)
            // Binds the constraint Group to the switch-profile label and the list, so the group's
            // visibility controls both views together.
            groupProfileList.referencedIds = intArrayOf(R.id.textLabelSwitchProfile, R.id.recyclerViewProfile)
            groupAgeRange.visibility = View.GONE
            // Every input, button and card needed only for editing or creating a profile is hidden
            // on this screen.
            hideViews(
                buttonClose, cardViewDefaultProfile, cardViewCreateProfile, imageUpload, imageProfileEdit,
                emailLayout, mobilenumberLayout, inputName, editDob, textGender, radioGroupGender, textKidProfile,
                textPinLabel, editTextPinFirst, editTextPinSecond, editTextPinThird, editTextPinFourth,
                buttonCreateProfile, buttonChangePassword, textDeleteAccount
            )
            recyclerViewProfile.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            recyclerViewProfile.adapter = ProfileNameAdapter(profiles)
        }
        // Subscriber details come from a suspend call and need a coroutine, while the profile list
        // call is not suspend and runs directly.
        viewLifecycleOwner.lifecycleScope.launch { presenter().getSubscriberDetails() }
        presenter().getProfileList()
    }

    override fun showSubscriber(subscriber: Subscriber) {
        binding.textUserName.text = subscriber.profileName
        // Subscribers without an email show their mobile number instead.
        binding.textUserEmail.text = subscriber.email ?: subscriber.mobileNo
        binding.textUserGender.text = subscriber.gender
        binding.textUserDod.text = subscriber.dob
    }

    override fun showProfiles(profiles: List<Profile>) {
        viewLifecycleOwner.lifecycleScope.launch {
            this@ProfileFragment.profiles.clear()
            this@ProfileFragment.profiles.addAll(profiles)
            binding.recyclerViewProfile.adapter?.notifyDataSetChanged()
        }
    }

    override fun onError(apiError: ApiError) {
        viewLifecycleOwner.lifecycleScope.launch { activity.toast(apiError.reason) }
    }

    private class ProfileNameAdapter(private val profiles: List<Profile>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_profile_name, parent, false)
        ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TextView).text = profiles[position].profileName
        }

        override fun getItemCount() = profiles.size
    }
}
