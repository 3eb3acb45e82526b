/*
 * Forwards link routing reads and writes to the DAO unchanged: a flow of all entries, single-entry
 * upsert and delete, and a one-shot domain lookup.
 */
package com.alletia.vpn.core.data.vpn.routing.dataSource

import com.alletia.vpn.core.database.daos.LinksRoutingDao
import com.alletia.vpn.core.database.entities.LinkRoutingEntity
import kotlinx.coroutines.flow.Flow

class LinkRoutingLocalDataSource(
    private val dao: LinksRoutingDao
) {

    fun getAll(): Flow<List<LinkRoutingEntity>> = dao.getAll()

    suspend fun upsert(link: LinkRoutingEntity) { dao.upsert(link) }

    suspend fun delete(link: LinkRoutingEntity) { dao.delete(link) }

    /**
     * Null means no match; the domain is passed as given, so any case or whitespace handling is
     * left to the caller.
     */
    suspend fun getByDomain(domain: String): LinkRoutingEntity? = dao.getByDomain(domain)
}
