/*
 * Stores the given proxy inbound port as an integer preference, replacing the prior value.
 */
package com.alletia.vpn.datastore.impl

import androidx.datastore.preferences.core.MutablePreferences

private fun MutablePreferences.saveProxyInboundPort(port: Int) {
    this[GlobalDataStoreImpl.PROXY_INBOUND_PORT] = port
}
