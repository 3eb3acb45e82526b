/*
 * Connects the VPN to one stored config. It looks the config up by id and fails with a NotFound
 * subscription error if it is absent. Otherwise it hands the config's id, remark, icon and JSON to
 * the VPN controller and returns the controller's Result unchanged.
 */
package com.alletia.shared.feature.vlessSubscription.domain.usecase

import com.alletia.shared.core.domain.model.vpn.controller.SubscriptionConnectionRequest
import com.alletia.shared.feature.vlessSubscription.domain.model.VlessSubscriptionError
import com.alletia.shared.feature.vlessSubscription.domain.model.VlessSubscriptionException
import com.alletia.shared.feature.vlessSubscription.domain.repository.VlessSubscriptionRepository
import com.alletia.vpn.core.domain.vpn.controller.repository.VpnControllerRepository

class ConnectVlessSubscriptionUseCase(
    private val repository: VlessSubscriptionRepository,
    private val vpnControllerRepository: VpnControllerRepository
) {
    suspend operator fun invoke(configId: Long): Result<Unit> {
        // Absence becomes a returned failure, not a thrown exception, and the controller is not
        // called in that case.
        val config = repository.getConfig(configId)
            ?: return Result.failure(VlessSubscriptionException(VlessSubscriptionError.NotFound))
        // configId is taken from the loaded config rather than from the argument.
        return vpnControllerRepository.connectSubscription(
            SubscriptionConnectionRequest(
                configId = config.id,
                profileName = config.remark,
                profileIcon = config.icon,
                configJson = config.configJson
            )
        )
    }
}
