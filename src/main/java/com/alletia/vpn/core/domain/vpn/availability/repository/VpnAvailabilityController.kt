/*
 * Defines starting the HTTP proxy from a bootstrap string, stopping it, and a stream of its status
 * changes.
 */
package com.alletia.vpn.core.domain.vpn.availability.repository

import com.alletia.vpn.core.domain.vpn.availability.model.XrayHttpProxyStatusState

import kotlinx.coroutines.flow.Flow

interface VpnAvailabilityController {
    fun getConnectionState(): Flow<XrayHttpProxyStatusState>

    suspend fun startHttpProxy(bootstrap: String): Result<Boolean>
    suspend fun stopHttpProxy()
}
