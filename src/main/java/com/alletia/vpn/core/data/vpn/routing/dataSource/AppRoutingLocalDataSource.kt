/*
 * Forwards app routing reads and writes straight to the DAO, adding no filtering, caching or error
 * handling, so failures from the DAO reach the caller.
 */
package com.alletia.vpn.core.data.vpn.routing.dataSource

import com.alletia.vpn.core.database.daos.AppsRoutingDao
import com.alletia.vpn.core.database.entities.AppRoutingEntity
import kotlinx.coroutines.flow.Flow

class AppRoutingLocalDataSource(
    private val dao: AppsRoutingDao
) {
    fun getAll(): Flow<List<AppRoutingEntity>> = dao.getAll()

    suspend fun upsert(app: AppRoutingEntity) { dao.upsert(app) }

    suspend fun delete(app: AppRoutingEntity) { dao.delete(app) }
}
