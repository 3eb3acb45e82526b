package com.alletia.vpn.core.domain.vpn.api.model

import com.alletia.vpn.core.domain.common.model.DNSNode
import com.alletia.vpn.core.domain.common.model.DNSRegion

/**
 * Результат подключения после выбора региона
 */
data class ClientConnectionResult(
    val session: ClientSession,
    val node: DNSNode,
    val nodeIp: String,
    val region: DNSRegion,
    val xrayConfigBundle: XrayConfigBundle
)
