/*
 * Room DAO for routed links keyed by domain: an observable getAll, upsert and delete by primary
 * key, and a one-shot lookup by domain that returns null when no row matches.
 */
package com.alletia.vpn.core.database.daos

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Query
import androidx.room.Upsert

import com.alletia.vpn.core.database.entities.LinkRoutingEntity

import kotlinx.coroutines.flow.Flow

@Dao
interface LinksRoutingDao {
    @Query("SELECT * FROM LinkRoutingEntity")
    fun getAll(): Flow<List<LinkRoutingEntity>>

    @Upsert
    suspend fun upsert(link: LinkRoutingEntity)

    @Delete
    suspend fun delete(link: LinkRoutingEntity)

    /**
     * domain is the table's primary key, so at most one row can match.
     */
    @Query("SELECT * FROM LinkRoutingEntity WHERE domain = :domain")
    suspend fun getByDomain(domain: String): LinkRoutingEntity?
}
