/*
 * Models a region connection's lifecycle as a closed set of states; only Connecting and Connected
 * carry the target DNSRegion.
 */
package com.alletia.vpn.core.domain.vpn.api.model

import com.alletia.vpn.core.domain.common.model.DNSRegion

sealed class RegionConnectionState {
    data object Disconnected : RegionConnectionState()
    data class Connecting(val region: DNSRegion) : RegionConnectionState()
    /**
     * The session defaults to null, so Connected can exist without one.
     */
    data class Connected(val region: DNSRegion, val session: ClientSession? = null) : RegionConnectionState()
    data class Error(val message: String, val errorType: ClientApiError? = null) : RegionConnectionState()
    data object Disconnecting : RegionConnectionState()
}
