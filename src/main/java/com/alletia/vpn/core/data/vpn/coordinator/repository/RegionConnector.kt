/*
 * Connects the client to one VPN region through a fixed chain of remote calls and returns either a
 * bundled connection or the error of the first step that failed. connect drops any existing region
 * link, then keeps only the nodes the server lists as working and picks one. It then resolves that
 * node's IP, registers with the region, opens a session and fetches Xray configs. Each failed step
 * logs and returns early with its own error, and onStatus reports progress between steps.
 */
package com.alletia.vpn.core.data.vpn.coordinator.repository

import co.touchlab.kermit.Logger
import com.alletia.shared.core.common.variables.Constants
import com.alletia.shared.core.data.model.vpn.coordinator.VpnCoordinatorConnectionStatus
import com.alletia.shared.core.domain.repository.vpn.api.ClientApiRepository
import com.alletia.vpn.core.domain.common.model.DNSNode
import com.alletia.vpn.core.domain.network.dns.DnsIpResolver
import com.alletia.vpn.core.domain.vpn.api.model.ClientSession
import com.alletia.vpn.core.domain.vpn.api.model.XrayConfigBundle
import com.alletia.vpn.core.domain.vpn.coordinator.model.VpnConnectionError

class RegionConnector(
    private val apiRepository: ClientApiRepository,
    private val dnsIpResolver: DnsIpResolver
) {

    private val logger: Logger = Logger.withTag(TAG)

    suspend fun connect(
        masterDomain: String,
        regionKey: String,
        onStatus: suspend (VpnCoordinatorConnectionStatus) -> Unit = {}
    ): RegionConnectionResult {

        onStatus(VpnCoordinatorConnectionStatus.SelectBestServer)

        // Runs before the node lookups, and its result is ignored, so a failed disconnect does not
        // stop the attempt.
        apiRepository.disconnectFromRegion(masterDomain, regionKey)

        val workingNodeIds = apiRepository.getRegionNodeIds(regionKey)
            .getOrElse {
                logger.e { "Failed to get region node ids" }
                return RegionConnectionResult.Failure(VpnConnectionError.FailedToGetNodes)
            }

        val allNodes = apiRepository.getRegionsNodes(masterDomain, regionKey)
            .getOrElse {
                logger.e { "Failed to get region nodes" }
                return RegionConnectionResult.Failure(VpnConnectionError.FailedToGetNodes)
            }

        // A node is kept when the first label of its domain is a working id; for example, domain
        // "n1.a.b" matches id "n1".
        val workingNodes = allNodes.filter { node ->
            workingNodeIds.contains(node.domain.substringBefore("."))
        }

        if (workingNodes.isEmpty()) {
            return RegionConnectionResult.Failure(VpnConnectionError.NoAvailableNodes)
        }

        // Takes the first node in the server's list order; no ranking by latency or load happens
        // here.
        val bestNode = workingNodes[0]


        onStatus(VpnCoordinatorConnectionStatus.GetServerIp)

        val nodeIp = dnsIpResolver.resolve(bestNode.domain, Constants.RESOLVING_DNS)
            .getOrElse {
                logger.e { "Failed to get ip" }
                return RegionConnectionResult.Failure(VpnConnectionError.FailedToGetIp)
            }

        onStatus(VpnCoordinatorConnectionStatus.ConnectToServerRegion)

        apiRepository.connectToRegion(masterDomain, regionKey)
            .getOrElse {
                logger.e { "Failed to connect to region" }
                return RegionConnectionResult.Failure(VpnConnectionError.FailedToConnectToRegion)
            }


        val session = apiRepository.createSession(masterDomain, bestNode.domain, regionKey)
            .getOrElse {
                logger.e { "Failed to connect create session" }
                return RegionConnectionResult.Failure(VpnConnectionError.FailedToCreateSession)
            }


        // Unlike the earlier statuses, this one and GetVpnConfigurations are sent after their step
        // finishes, not before it.
        onStatus(VpnCoordinatorConnectionStatus.CreateConnectionSession)

        // Configs are requested for every working node, not just bestNode.
        val xrayConfigBundle = apiRepository.getXrayJson(regionKey, masterDomain, workingNodes)
            .getOrElse {
                logger.e { "Failed to get xray json" }
                return RegionConnectionResult.Failure(VpnConnectionError.FailedToGetConfigs)
            }

        onStatus(VpnCoordinatorConnectionStatus.GetVpnConfigurations)

        return RegionConnectionResult.Success(
            RegionConnection(
                session = session,
                node = bestNode,
                nodeIp = nodeIp,
                xrayConfigBundle = xrayConfigBundle
            )
        )
    }

    private companion object {
        const val TAG = "RegionConnector"
    }
}
