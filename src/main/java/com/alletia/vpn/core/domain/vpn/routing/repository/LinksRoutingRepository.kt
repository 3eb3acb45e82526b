/*
 * Contract for stored routing links, observed as a flow, changed one entry at a time and looked up
 * by domain.
 */
package com.alletia.vpn.core.domain.vpn.routing.repository

import com.alletia.vpn.core.domain.vpn.routing.model.LinkRoutingInfo
import kotlinx.coroutines.flow.Flow

interface LinksRoutingRepository {
    fun getAll(): Flow<List<LinkRoutingInfo>>
    suspend fun upsert(link: LinkRoutingInfo)
    suspend fun delete(link: LinkRoutingInfo)
    /**
     * The nullable return means callers must handle a domain with no stored link.
     */
    suspend fun getByDomain(domain: String): LinkRoutingInfo?
}
