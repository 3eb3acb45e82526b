/*
 * Turns an elapsed duration in milliseconds into day, hour, minute and second strings packed into
 * a VpnConnectionTime for display.
 */
package com.alletia.vpn.core.domain.vpn.controller.mapper

import com.alletia.vpn.core.domain.vpn.controller.model.VpnConnectionTime

object VpnConnectionTimeMapper {

    fun fromDuration(durationMs: Long): VpnConnectionTime {
        // Integer division drops the sub-second part; e.g. 90061000 ms gives 90061 s, which the
        // lines below split into "1" day, "01" hour, "01" minute, "01" second.
        val totalSeconds = durationMs / 1000
        val days = totalSeconds / 86400
        val hours = (totalSeconds % 86400) / 3600
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60

        return VpnConnectionTime(
            days = if (days > 0) days.toString() else "0",
            hours = hours.toString().padStart(2, '0'),
            minutes = minutes.toString().padStart(2, '0'),
            seconds = seconds.toString().padStart(2, '0')
        )
    }
}
