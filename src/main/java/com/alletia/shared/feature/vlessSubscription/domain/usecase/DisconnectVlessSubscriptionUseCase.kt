/*
 * Disconnects the VPN through the controller; it needs no subscription data and takes no
 * arguments.
 */
package com.alletia.shared.feature.vlessSubscription.domain.usecase

import com.alletia.vpn.core.domain.vpn.controller.repository.VpnControllerRepository

class DisconnectVlessSubscriptionUseCase(
    private val vpnControllerRepository: VpnControllerRepository
) {
    suspend operator fun invoke(): Result<Unit> = vpnControllerRepository.disconnect()
}
