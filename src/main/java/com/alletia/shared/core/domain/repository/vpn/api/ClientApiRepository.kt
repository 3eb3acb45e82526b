/*
 * Declares client API calls for VPN regions, nodes, sessions, pinging and Xray config, each
 * suspending and returning a Result. Most calls are keyed by masterDomain and nodeKey, getRegions
 * takes neither, and getXrayJson takes a DNSNode list like the one getRegionsNodes returns.
 */
package com.alletia.shared.core.domain.repository.vpn.api

import com.alletia.shared.core.domain.model.vpn.api.NodePingStats
import com.alletia.vpn.core.domain.common.model.DNSNode
import com.alletia.vpn.core.domain.common.model.DNSRegion
import com.alletia.vpn.core.domain.vpn.api.model.ClientSession
import com.alletia.vpn.core.domain.vpn.api.model.XrayConfigBundle

interface ClientApiRepository {

    suspend fun getRegions(): Result<List<DNSRegion>>

    suspend fun getRegionsNodes(
        masterDomain: String,
        nodeKey: String,
    ): Result<List<DNSNode>>

    /**
     * Needs only nodeKey, with no masterDomain, and yields node ids as plain strings.
     */
    suspend fun getRegionNodeIds(nodeKey: String,): Result<List<String>>

    suspend fun connectToRegion(
        masterDomain: String,
        nodeKey: String,
    ): Result<Unit>

    suspend fun disconnectFromRegion(
        masterDomain: String,
        nodeKey: String,
    ): Result<Unit>

    /**
     * Takes a node domain as well as the nodeKey, unlike getSession and refreshSession.
     */
    suspend fun createSession(
        masterDomain: String,
        domain: String,
        nodeKey: String,
    ): Result<ClientSession>

    suspend fun getSession(
        masterDomain: String,
        nodeKey: String,
    ): Result<ClientSession>

    suspend fun refreshSession(
        masterDomain: String,
        nodeKey: String,
    ): Result<ClientSession>

    /**
     * Takes a full node URL rather than a domain and key.
     */
    suspend fun pingNode(nodeUrl: String): Result<NodePingStats>

    /**
     * The parameter order here is nodeKey before masterDomain, the reverse of the other calls, so
     * named arguments avoid swapping them.
     */
    suspend fun getXrayJson(
        nodeKey: String,
        masterDomain: String,
        nodes: List<DNSNode>,
    ): Result<XrayConfigBundle>
}
