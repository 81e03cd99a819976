/*
 * Settings tab that shows and saves two preferences, the wifi-only switch and the download video
 * quality, directly in PrefManager without a presenter. Each control is first set from the stored
 * value and only then given a listener, so showing the initial state does not write it back.
 */
package com.melvebex.vlive.android.ui.setting.tab.appsettings

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.api.db.PrefManager
import com.melvebex.vlive.android.R
import com.melvebex.vlive.android.databinding.FragmentAppSettingBinding
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

class AppSettingFragment : Fragment() {

    @Inject
    lateinit var prefManager: PrefManager

    private lateinit var binding: FragmentAppSettingBinding

    /**
     * Maps each quality radio button id to a string resource id, and that resource id is what gets
     * stored as the preference value.
     */
    private val qualities = mapOf(
        R.id.radioQualityNone to R.string.none,
        R.id.radioQualitySd to R.string.quality_sd,
        R.id.radioQualityHd to R.string.quality_hd
    )

    override fun onAttach(context: Context) {
        // Injection happens before super.onAttach so prefManager is ready before any later
        // lifecycle callback uses it.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentAppSettingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.switchWifiOnly.isChecked = prefManager.wifiStatus
        binding.switchWifiOnly.setOnCheckedChangeListener { _, checked -> prefManager.wifiStatus = checked }
        // If the stored value matches none of the three entries, no button is checked.
        qualities.entries.firstOrNull { it.value == prefManager.downloadVideoQuality }?.let {
            binding.radioGroupQuality.check(it.key)
        }
        binding.radioGroupQuality.setOnCheckedChangeListener { _, id ->
            prefManager.downloadVideoQuality = qualities.getValue(id)
        }
    }
}
