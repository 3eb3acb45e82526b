/*
 * Adapts the local app-routing store to the domain model. Reads stream entity lists converted to
 * AppInfo lists, and each upsert or delete converts one AppInfo to an entity first.
 */
package com.alletia.vpn.core.data.vpn.routing.repository

import com.alletia.shared.core.data.model.gateway.AppInfo
import com.alletia.vpn.core.data.vpn.routing.dataSource.AppRoutingLocalDataSource
import com.alletia.vpn.core.database.mappers.toAppInfoList
import com.alletia.vpn.core.database.mappers.toAppRoutingEntity
import com.alletia.vpn.core.domain.vpn.routing.repository.AppsRoutingRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class AppsRoutingRepositoryImpl(
    private val dataSource: AppRoutingLocalDataSource
) : AppsRoutingRepository {

    override fun getAll(): Flow<List<AppInfo>> =
        dataSource.getAll().map { entities -> entities.toAppInfoList() }

    override suspend fun upsert(app: AppInfo) {
        dataSource.upsert(app.toAppRoutingEntity())
    }

    /**
     * Deletion uses the same mapping as upsert, so the data source receives an entity in the same
     * form as the stored ones.
     */
    override suspend fun delete(app: AppInfo) {
        dataSource.delete(app.toAppRoutingEntity())
    }
}
