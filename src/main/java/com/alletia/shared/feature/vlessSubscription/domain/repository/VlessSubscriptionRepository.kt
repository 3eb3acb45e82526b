/*
 * Declares the storage contract for subscriptions and the configs they contain. It offers a Flow
 * of all subscriptions, Result-returning changes keyed by subscription id, and lookups and ping
 * storage keyed by config id.
 */
package com.alletia.shared.feature.vlessSubscription.domain.repository

import com.alletia.shared.core.domain.model.vpn.vless.VlessConfig
import com.alletia.shared.feature.vlessSubscription.domain.model.VlessSubscription
import com.alletia.shared.feature.vlessSubscription.domain.model.VlessSubscriptionsUpdateState
import kotlinx.coroutines.flow.Flow

interface VlessSubscriptionRepository {
    fun observeAll(): Flow<List<VlessSubscription>>

    suspend fun import(url: String): Result<VlessSubscription>

    suspend fun refresh(id: Long): Result<VlessSubscription>

    suspend fun refreshAll(): Result<Unit>

    /**
     * Unlike refreshAll, this is not suspending and reports progress as a Flow of update states
     * rather than as a single Result.
     */
    fun updateSubscriptionsIfNeeded(): Flow<VlessSubscriptionsUpdateState>

    suspend fun reorder(orderedIds: List<Long>): Result<Unit>

    suspend fun setPinned(id: Long, isPinned: Boolean): Result<Unit>

    suspend fun delete(id: Long): Result<Unit>

    /**
     * A missing config comes back as null rather than as a failure;
     * ConnectVlessSubscriptionUseCase turns that null into a NotFound error.
     */
    suspend fun getConfig(configId: Long): VlessConfig?

    suspend fun getConfigs(subscriptionId: Long): List<VlessConfig>

    /**
     * pingMs is nullable, so a config can be stored with no latency value.
     */
    suspend fun savePing(configId: Long, pingMs: Long?)
}
