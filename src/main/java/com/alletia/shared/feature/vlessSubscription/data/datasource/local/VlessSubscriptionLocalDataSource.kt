/*
 * Passes subscription and config storage calls straight through to two DAOs, each method making
 * exactly one DAO call with no caching or transformation. Subscription-level reads, ordering,
 * pinning and deletion go to the subscriptions DAO, while single-config lookups, per-subscription
 * config lists and ping updates go to the configs DAO.
 */
package com.alletia.shared.feature.vlessSubscription.data.datasource.local

import com.alletia.shared.core.database.daos.VlessConfigsDao
import com.alletia.shared.core.database.daos.VlessSubscriptionsDao
import com.alletia.shared.core.database.entities.VlessConfigEntity
import com.alletia.shared.core.database.entities.VlessSubscriptionEntity
import com.alletia.shared.core.database.entities.VlessSubscriptionWithConfigs
import kotlinx.coroutines.flow.Flow

class VlessSubscriptionLocalDataSource(
    private val subscriptionsDao: VlessSubscriptionsDao,
    private val configsDao: VlessConfigsDao,
) {

    fun observeAll(): Flow<List<VlessSubscriptionWithConfigs>> =
        subscriptionsDao.observeAll()

    /**
     * Returns null when the DAO finds no subscription with that id.
     */
    suspend fun getById(id: Long): VlessSubscriptionWithConfigs? =
        subscriptionsDao.getById(id)

    suspend fun getByUrl(url: String): VlessSubscriptionEntity? =
        subscriptionsDao.getByUrl(url)

    /**
     * The subscription and its configs go to the DAO in one call, and the returned Long is
     * whatever that DAO call returns.
     */
    suspend fun upsertWithConfigs(
        subscription: VlessSubscriptionEntity,
        configs: List<VlessConfigEntity>,
    ): Long = subscriptionsDao.upsertWithConfigs(subscription, configs)

    suspend fun reorder(orderedIds: List<Long>) {
        subscriptionsDao.reorder(orderedIds)
    }

    suspend fun setPinned(id: Long, isPinned: Boolean) {
        subscriptionsDao.setPinned(id, isPinned)
    }

    suspend fun deleteById(id: Long) {
        subscriptionsDao.deleteById(id)
    }

    suspend fun getConfig(id: Long): VlessConfigEntity? =
        configsDao.getById(id)

    suspend fun getConfigs(subscriptionId: Long): List<VlessConfigEntity> =
        configsDao.getBySubscription(subscriptionId)

    /**
     * A null pingMs is forwarded unchanged to the DAO.
     */
    suspend fun updatePing(configId: Long, pingMs: Long?) {
        configsDao.updatePing(configId, pingMs)
    }
}
