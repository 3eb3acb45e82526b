/*
 * Reads VLESS configs through the DAO and converts each stored entity into the domain VlessConfig
 * model, while ping reads and writes go straight to the DAO.
 */
package com.alletia.shared.core.data.dataSource.vpn.vless

import com.alletia.shared.core.database.daos.VlessConfigsDao
import com.alletia.shared.core.domain.model.vpn.vless.VlessConfig
import kotlinx.coroutines.flow.Flow
import com.alletia.shared.core.database.entities.VlessConfigEntity

class VlessConfigLocalDataSource(
    private val dao: VlessConfigsDao,
) {
    /**
     * Returns null when the DAO finds no row; otherwise it maps that single entity.
     */
    suspend fun getById(id: Long): VlessConfig? =
        dao.getById(id)?.toVlessConfig()

    suspend fun getBySubscription(subscriptionId: Long): List<VlessConfig> =
        dao.getBySubscription(subscriptionId).map { it.toVlessConfig() }

    fun observePing(configId: Long): Flow<Long?> = dao.observePing(configId)

    /**
     * A null pingMs is passed to the DAO as is.
     */
    suspend fun updatePing(configId: Long, pingMs: Long?) {
        dao.updatePing(configId, pingMs)
    }
}

/**
 * Copies every field one to one, with no value transformed.
 */
fun VlessConfigEntity.toVlessConfig(): VlessConfig = VlessConfig(
    id             = id,
    subscriptionId = subscriptionId,
    remark         = remark,
    icon           = icon,
    configJson     = configJson,
    orderIndex     = orderIndex,
    lastPingMs     = lastPingMs,
)
