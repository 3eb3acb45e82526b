/*
 * Holds elapsed connection time split into one display string per unit.
 */
package com.alletia.vpn.core.domain.vpn.controller.model

data class VpnConnectionTime(
    val days: String,
    val hours: String,
    val minutes: String,
    val seconds: String,
)
