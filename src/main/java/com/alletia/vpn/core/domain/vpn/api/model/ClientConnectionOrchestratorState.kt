/*
 * Models each step of connecting a client to a DNSRegion as one sealed type, so a when over it can
 * be exhaustive; the data carried grows from region alone to region, node and ClientSession.
 */
package com.alletia.vpn.core.domain.vpn.api.model

import com.alletia.vpn.core.domain.common.model.DNSNode
import com.alletia.vpn.core.domain.common.model.DNSRegion

/**
 * Вложенные состояния для selecting region
 */
sealed class ClientConnectionOrchestratorState {
    data object Idle : ClientConnectionOrchestratorState()
    data class ConnectingToRegion(val region: DNSRegion) : ClientConnectionOrchestratorState()
    data class FetchingNodes(val region: DNSRegion) : ClientConnectionOrchestratorState()
    /**
     * Holds only the number of nodes being pinged, not the nodes themselves, and the Int is not
     * range-checked here.
     */
    data class PingingNodes(val region: DNSRegion, val nodeCount: Int) : ClientConnectionOrchestratorState()
    data class SelectingNode(val region: DNSRegion) : ClientConnectionOrchestratorState()
    data class CreatingSession(val region: DNSRegion, val node: DNSNode) : ClientConnectionOrchestratorState()
    data class Ready(val region: DNSRegion, val node: DNSNode, val session: ClientSession) : ClientConnectionOrchestratorState()
    data object Disconnecting : ClientConnectionOrchestratorState()
    /**
     * Keeps just a message, so the region and node of the failed attempt are dropped.
     */
    data class Error(val message: String) : ClientConnectionOrchestratorState()
}
