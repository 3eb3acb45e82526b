/*
 * Declares the Room queries for stored configs: suspending one-shot reads by subscription or by
 * id, a ping update, and a Flow of one config's last ping.
 */
package com.alletia.shared.core.database.daos

import androidx.room.Dao
import androidx.room.Query

import com.alletia.shared.core.database.entities.VlessConfigEntity

import kotlinx.coroutines.flow.Flow

@Dao
interface VlessConfigsDao {
    /**
     * A subscription with no configs gives an empty list.
     */
    @Query("SELECT * FROM VlessConfigEntity WHERE subscriptionId = :subscriptionId ORDER BY orderIndex")
    suspend fun getBySubscription(subscriptionId: Long): List<VlessConfigEntity>

    @Query("SELECT * FROM VlessConfigEntity WHERE id = :id")
    suspend fun getById(id: Long): VlessConfigEntity?

    @Query("UPDATE VlessConfigEntity SET lastPingMs = :pingMs WHERE id = :id")
    suspend fun updatePing(id: Long, pingMs: Long?)

    /**
     * Emits null both for a missing row and for a NULL ping.
     */
    @Query("SELECT lastPingMs FROM VlessConfigEntity WHERE id = :id")
    fun observePing(id: Long): Flow<Long?>
}
