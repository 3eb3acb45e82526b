/*
 * Pings every config of one VLESS subscription in a single batch and stores each latency. It uses
 * the same connected-or-connecting guard as the single-config ping. The subscription's configs are
 * mapped to NodePingRequests and passed to the NodePinger together. The call fails only when the
 * pinger errors or when no node answered.
 */
package com.alletia.shared.feature.vlessSubscription.domain.usecase

import com.alletia.shared.feature.vlessSubscription.domain.model.NodePingRequest
import com.alletia.shared.feature.vlessSubscription.domain.model.NodePingResult
import com.alletia.shared.feature.vlessSubscription.domain.model.VlessSubscriptionError
import com.alletia.shared.feature.vlessSubscription.domain.model.VlessSubscriptionException
import com.alletia.shared.feature.vlessSubscription.domain.repository.NodePinger
import com.alletia.shared.feature.vlessSubscription.domain.repository.VlessSubscriptionRepository
import com.alletia.vpn.core.domain.vpn.controller.model.VpnConnectionStatus
import com.alletia.vpn.core.domain.vpn.controller.repository.VpnControllerRepository
import kotlinx.coroutines.flow.first

class PingVlessSubscriptionUseCase(
    private val repository: VlessSubscriptionRepository,
    private val nodePinger: NodePinger,
    private val vpnControllerRepository: VpnControllerRepository,
) {
    suspend operator fun invoke(subscriptionId: Long): Result<List<NodePingResult>> {
        val status = vpnControllerRepository.observeVpnState().first().status
        if (status == VpnConnectionStatus.CONNECTED || status == VpnConnectionStatus.CONNECTING) {
            return Result.failure(
                VlessSubscriptionException(VlessSubscriptionError.PingWhileConnected)
            )
        }

        val configs = repository.getConfigs(subscriptionId)
        // A subscription with no configs is reported as NotFound, and the pinger is never called.
        if (configs.isEmpty()) {
            return Result.failure(VlessSubscriptionException(VlessSubscriptionError.NotFound))
        }

        val requests = configs.map { config ->
            NodePingRequest(configId = config.id, configJson = config.configJson)
        }

        // A batch-level failure stops everything before any result is saved.
        val results = nodePinger.ping(requests).getOrElse { e ->
            return Result.failure(
                VlessSubscriptionException(VlessSubscriptionError.PingFailed, e)
            )
        }

        // Every result is saved, including null latencies, and this happens before the all-null
        // check below.
        results.forEach { result ->
            repository.savePing(result.configId, result.latencyMs)
        }

        // For example, latencies of null, 80 and null give success with all three results. If
        // every latency is null the call fails, and an empty result list also counts as all null.
        return if (results.all { it.latencyMs == null }) {
            Result.failure(
                VlessSubscriptionException(VlessSubscriptionError.PingFailed)
            )
        } else {
            Result.success(results)
        }
    }
}
