/*
 * Device list tab: once the presenter attaches it calls init, which wires the adapter's status
 * toggle to presenter().updateDeviceStatus and starts loading devices. The presenter answers with
 * showDevices for the full list and the device limit, onDeviceUpdated for one changed row, or
 * onError. onError also carries the row position when a single update failed.
 */
package com.melvebex.vlive.android.ui.setting.tab.mydevice

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.api.model.subscriber.Device
import com.melvebex.api.ApiError
import com.melvebex.core.extensions.toast
import com.melvebex.vlive.android.R
import com.melvebex.vlive.android.base.module.VLiveFragment
import com.melvebex.vlive.android.databinding.FragmentMyDeviceBinding
import com.melvebex.vlive.android.ui.setting.adapter.DeviceAdapter
import com.melvebex.vlive.android.ui.setting.tab.mydevice.mvp.MyDeviceContract
import com.melvebex.vlive.android.util.hide
import com.melvebex.vlive.android.util.show
import kotlinx.coroutines.launch

class MyDeviceFragment : VLiveFragment<MyDeviceContract.Presenter>(), MyDeviceContract.View {

    private lateinit var binding: FragmentMyDeviceBinding
    private val deviceAdapter = DeviceAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentMyDeviceBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter().attach(this)
    }

    override fun init() {
        binding.buttonAddNewDevice.hide()
        // The adapter reports the device and its row position, and the position is passed through
        // so the reply can update that same row.
        deviceAdapter.updateDeviceStatus { device, position ->
            viewLifecycleOwner.lifecycleScope.launch { presenter().updateDeviceStatus(device, position) }
        }
        binding.recyclerViewDevice.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerViewDevice.adapter = deviceAdapter
        viewLifecycleOwner.lifecycleScope.launch { presenter().getDevices() }
    }

    override fun showDevices(devices: List<Device>, maxDevices: Int) {
        // An empty list swaps the list for the no-data view, and any non-empty result brings the
        // list back.
        if (devices.isEmpty()) {
            binding.recyclerViewDevice.hide()
            binding.noDataView.root.show()
            binding.noDataView.textNoDataTitle.text = getString(R.string.no_devices)
        } else {
            binding.noDataView.root.hide()
            binding.recyclerViewDevice.show()
        }
        deviceAdapter.updateMaxDeviceSize(maxDevices)
        deviceAdapter.setItems(devices)
    }

    override fun onDeviceUpdated(device: Device, position: Int) {
        // Copies the adapter's current list, replaces the entry at position with the returned
        // device and sets the copy; position must still be in range or the assignment throws.
        deviceAdapter.setItems(deviceAdapter.immutableList().orEmpty().toMutableList().also { it[position] = device })
        deviceAdapter.updateDevice(position)
    }

    override fun onError(apiError: ApiError, position: Int?) {
        activity.toast(apiError.reason)
        // A failed single update rebinds its row from the unchanged list, while a failed list load
        // has a null position and only shows the toast.
        position?.let { deviceAdapter.updateDevice(it) }
    }
}
