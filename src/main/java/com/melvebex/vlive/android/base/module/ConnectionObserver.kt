/*
 * Turns default-network callbacks into a simple online/offline boolean for callers. Each register
 * adds one callback, and unregisterAll removes every callback this instance added.
 */
package com.melvebex.vlive.android.base.module

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.os.Handler
import android.os.Looper

class ConnectionObserver(context: Context) {
    private val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private val callbacks = mutableListOf<ConnectivityManager.NetworkCallback>()

    fun register(listener: (Boolean) -> Unit) {
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) = listener(true)
            override fun onLost(network: Network) = listener(false)
        }
        // Callbacks run on the main thread through the main-looper Handler. If a default network
        // already exists, onAvailable fires soon after registration.
        manager.registerDefaultNetworkCallback(callback, Handler(Looper.getMainLooper()))
        callbacks += callback
    }

    /**
     * After this the list is empty, so a second call does nothing.
     */
    fun unregisterAll() {
        callbacks.forEach { manager.unregisterNetworkCallback(it) }
        callbacks.clear()
    }
}
