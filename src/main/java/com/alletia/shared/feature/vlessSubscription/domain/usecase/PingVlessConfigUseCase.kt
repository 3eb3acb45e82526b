/*
 * Measures the latency of one stored VLESS config and records it. The VPN state is checked first,
 * because pinging is refused while a tunnel is up or coming up. The config is then loaded from the
 * repository and sent to the NodePinger as a one-element batch. Whatever latency comes back,
 * including none, is saved before the result is returned.
 */
package com.alletia.shared.feature.vlessSubscription.domain.usecase

import com.alletia.shared.feature.vlessSubscription.domain.model.NodePingRequest
import com.alletia.shared.feature.vlessSubscription.domain.model.VlessSubscriptionError
import com.alletia.shared.feature.vlessSubscription.domain.model.VlessSubscriptionException
import com.alletia.shared.feature.vlessSubscription.domain.repository.NodePinger
import com.alletia.shared.feature.vlessSubscription.domain.repository.VlessSubscriptionRepository
import com.alletia.vpn.core.domain.vpn.controller.model.VpnConnectionStatus
import com.alletia.vpn.core.domain.vpn.controller.repository.VpnControllerRepository
import kotlinx.coroutines.flow.first

class PingVlessConfigUseCase(
    private val repository: VlessSubscriptionRepository,
    private val nodePinger: NodePinger,
    private val vpnControllerRepository: VpnControllerRepository,
) {
    suspend operator fun invoke(configId: Long): Result<Long> {
        // Only the current state is read: first() takes one emission and stops collecting.
        val status = vpnControllerRepository.observeVpnState().first().status
        if (status == VpnConnectionStatus.CONNECTED || status == VpnConnectionStatus.CONNECTING) {
            return Result.failure(
                VlessSubscriptionException(VlessSubscriptionError.PingWhileConnected)
            )
        }

        val config = repository.getConfig(configId)
            ?: return Result.failure(VlessSubscriptionException(VlessSubscriptionError.NotFound))

        // If the pinger itself fails, nothing is saved and the cause is attached to PingFailed.
        val pingResults = nodePinger.ping(
            listOf(NodePingRequest(configId = config.id, configJson = config.configJson))
        ).getOrElse { e ->
            return Result.failure(
                VlessSubscriptionException(VlessSubscriptionError.PingFailed, e)
            )
        }

        // An empty result list gives a null latency, which is treated the same as an unreachable
        // node.
        val latency = pingResults.firstOrNull()?.latencyMs
        // A null latency is also passed to savePing, so a failed attempt is recorded too.
        repository.savePing(configId, latency)

        // For example, a latency of 120 gives success(120), while null gives PingFailed with no
        // cause.
        return if (latency != null) {
            Result.success(latency)
        } else {
            Result.failure(
                VlessSubscriptionException(VlessSubscriptionError.PingFailed)
            )
        }
    }
}
