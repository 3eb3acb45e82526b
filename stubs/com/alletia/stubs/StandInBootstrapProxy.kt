// Stands in for the proxy core's bootstrap HTTP proxy (VpnAvailabilityController): takes the
// bootstrap string and reports started; it saves no proxy port, so API traffic goes direct.
package com.alletia.stubs

import com.alletia.vpn.core.domain.vpn.availability.model.XrayHttpProxyStatus
import com.alletia.vpn.core.domain.vpn.availability.model.XrayHttpProxyStatusState
import com.alletia.vpn.core.domain.vpn.availability.repository.VpnAvailabilityController
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

internal class StandInBootstrapProxy : VpnAvailabilityController {

    private val state = MutableStateFlow(XrayHttpProxyStatusState(XrayHttpProxyStatus.Disconnected))

    override fun getConnectionState(): Flow<XrayHttpProxyStatusState> = state

    override suspend fun startHttpProxy(bootstrap: String): Result<Boolean> {
        state.value = XrayHttpProxyStatusState(XrayHttpProxyStatus.Connected)
        return Result.success(true)
    }

    override suspend fun stopHttpProxy() {
        state.value = XrayHttpProxyStatusState(XrayHttpProxyStatus.Disconnected)
    }
}
