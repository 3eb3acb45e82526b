/*
 * Maps link-routing records between the local store and the domain model. The full list is
 * streamed and re-mapped on every emission, upsert and delete convert one LinkRoutingInfo to an
 * entity, and a single record can be looked up by domain.
 */
package com.alletia.vpn.core.data.vpn.routing.repository

import com.alletia.vpn.core.data.vpn.routing.dataSource.LinkRoutingLocalDataSource
import com.alletia.vpn.core.database.mappers.toLinkRoutingEntity
import com.alletia.vpn.core.database.mappers.toLinkRoutingInfo
import com.alletia.vpn.core.database.mappers.toLinkRoutingInfoList
import com.alletia.vpn.core.domain.vpn.routing.model.LinkRoutingInfo
import com.alletia.vpn.core.domain.vpn.routing.repository.LinksRoutingRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class LinksRoutingRepositoryImpl(
    private val dataSource: LinkRoutingLocalDataSource
) : LinksRoutingRepository{

    override fun getAll(): Flow<List<LinkRoutingInfo>> {
        return dataSource.getAll().map { list -> list.toLinkRoutingInfoList() }
    }

    override suspend fun upsert(link: LinkRoutingInfo) {
        dataSource.upsert(link.toLinkRoutingEntity())
    }

    override suspend fun delete(link: LinkRoutingInfo) {
        dataSource.delete(link.toLinkRoutingEntity())
    }

    /**
     * A null from the store passes through the safe call, so a domain with no record yields null
     * rather than an error.
     */
    override suspend fun getByDomain(domain: String): LinkRoutingInfo? {
        return dataSource.getByDomain(domain)?.toLinkRoutingInfo()
    }
}
