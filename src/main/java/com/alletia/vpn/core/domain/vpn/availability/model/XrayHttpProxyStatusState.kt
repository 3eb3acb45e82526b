/*
 * Holds one XrayHttpProxyStatus as the value of the connection state.
 */
package com.alletia.vpn.core.domain.vpn.availability.model

data class XrayHttpProxyStatusState(
    val status: XrayHttpProxyStatus
)
