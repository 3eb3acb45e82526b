/*
 * Finds how reachable a VPN region is by fetching its nodes from the client API and pinging them
 * through a platform ping engine. Each collection of the returned cold flow reruns the whole
 * sequence: make sure the mTLS client exists, resolve the master domain, load the working node ids
 * and all region nodes, keep the working ones, fetch per-node configs, then ping. Progress and
 * outcome are reported as RegionPingResult values rather than thrown.
 */
package com.alletia.shared.core.data.repository.vpn.pinger

import co.touchlab.kermit.Logger
import com.alletia.shared.core.domain.model.vpn.coordinator.RegionPingResult
import com.alletia.shared.core.domain.model.vpn.pinger.RegionPingNode
import com.alletia.shared.core.domain.repository.vpn.api.ClientApiRepository
import com.alletia.shared.core.domain.repository.vpn.pinger.RegionNodesPinger
import com.alletia.shared.core.domain.repository.vpn.pinger.RegionPingEngine
import com.alletia.shared.core.network.api.client.MtlsHttpClientHolder
import com.alletia.vpn.core.domain.common.model.DNSRegion
import com.alletia.vpn.core.domain.vpn.api.repository.MasterUrlProvider
import com.alletia.vpn.core.domain.vpn.coordinator.model.VpnConnectionError
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

class RegionNodesPingerImpl(
    private val apiRepository: ClientApiRepository,
    private val masterUrlProvider: MasterUrlProvider,
    private val mtlsHttpClientHolder: MtlsHttpClientHolder,
    private val regionPingEngine: RegionPingEngine
) : RegionNodesPinger {
    private val logger = Logger.withTag(TAG)

    override fun isSupported(): Boolean
        = regionPingEngine.isSupported()

    /**
     * The first emission is Loading. After it, each early exit emits an Error carrying a
     * VpnConnectionError code, and the success path emits the engine's result.
     */
    override fun pingRegion(region: DNSRegion): Flow<RegionPingResult> {
        return flow {
            emit(RegionPingResult.Loading)

            // The holder's client is created only when it is not ready yet, so repeated pings
            // reuse it.
            if (!mtlsHttpClientHolder.isReady()) {
                mtlsHttpClientHolder.create()
            }

            val masterDomain = masterUrlProvider.getMasterDomain()

            // A node domain without a dot is matched by its whole string, since substringBefore
            // returns the full input when the delimiter is absent.
            val workingNodeIds = apiRepository.getRegionNodeIds(region.nodeKey)
                .onFailure {
                    emit(RegionPingResult.Error(VpnConnectionError.FailedToGetNodes.code))
                    logger.e { "Failed to get region node ids for ${region.nodeKey}" }
                    return@flow
                }
                .getOrThrow()

            val allNodes = apiRepository.getRegionsNodes(masterDomain, region.nodeKey)
                .onFailure {
                    emit(RegionPingResult.Error(VpnConnectionError.FailedToGetNodes.code))
                    logger.e { "Failed to get region nodes for ${region.nodeKey}" }
                    return@flow
                }
                .getOrThrow()

            // A node is working when the first label of its domain is among the working ids
            val workingNodes = allNodes.filter { node ->
                workingNodeIds.contains(node.domain.substringBefore("."))
            }

            // An empty working list stops here, before any config request is made.
            if (workingNodes.isEmpty()) {
                emit(RegionPingResult.Error(VpnConnectionError.NoAvailableNodes.code))
                return@flow
            }

            val configBundle = apiRepository.getXrayJson(
                nodeKey = region.nodeKey,
                masterDomain = masterDomain,
                nodes = workingNodes
            ).onFailure {
                emit(RegionPingResult.Error(VpnConnectionError.FailedToGetConfigs.code))
                logger.e { "Failed to get xray json for ${region.nodeKey}" }
                return@flow
            }.getOrThrow()

            // One ping node is built per config entry, pairing its address with its outbound JSON.
            val nodes = configBundle.nodeConfigs.map { nodeConfig ->
                RegionPingNode(nodeConfig.nodeAddress, nodeConfig.outboundJson)
            }

            val result = regionPingEngine.ping(nodes)
            result.onSuccess {
                // A successful but null engine result is still reported as RegionPingFailed.
                emit(it?.let { RegionPingResult.Success(it) } ?: RegionPingResult.Error(VpnConnectionError.RegionPingFailed.code))
            }.onFailure {
                emit(RegionPingResult.Error(VpnConnectionError.RegionPingFailed.code))
                logger.e(it) { "Failed to ping region ${region.nodeKey}" }
                return@flow
            }
        }.catch { throwable ->
            logger.e(throwable) { "pingRegion error" }
            emit(RegionPingResult.Error(VpnConnectionError.Unknown.code))
        }
    }

    private companion object {
        private const val TAG = "RegionNodesPingerImpl"
    }
}
