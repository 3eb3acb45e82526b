/*
 * Serializable ping stats whose required JSON key "CPULoad" maps onto the Double cpuLoad.
 */
package com.alletia.shared.core.data.model.vpn.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PingStatsDto(
    @SerialName("CPULoad") val cpuLoad: Double,
)
