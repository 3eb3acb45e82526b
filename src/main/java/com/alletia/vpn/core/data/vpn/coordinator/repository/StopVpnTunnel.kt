package com.alletia.vpn.core.data.vpn.coordinator.repository

import com.alletia.vpn.core.domain.vpn.controller.repository.VpnControllerRepository

/**
 * Stop the VPN tunnel.
 *
 * @return Result of the disconnection operation.
 */
@Suppress("unused")
suspend fun VpnControllerRepository.stopVpnTunnel(): Result<Unit> = disconnect()
