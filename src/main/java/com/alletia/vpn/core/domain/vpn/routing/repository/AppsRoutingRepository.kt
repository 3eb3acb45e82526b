/*
 * Contract for the stored list of routing apps, observed as a flow and changed one AppInfo at a
 * time.
 */
package com.alletia.vpn.core.domain.vpn.routing.repository

import com.alletia.shared.core.data.model.gateway.AppInfo
import kotlinx.coroutines.flow.Flow

interface AppsRoutingRepository {
    fun getAll(): Flow<List<AppInfo>>
    suspend fun upsert(app: AppInfo)
    suspend fun delete(app: AppInfo)
}
