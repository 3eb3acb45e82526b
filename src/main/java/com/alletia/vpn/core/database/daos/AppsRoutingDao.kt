/*
 * Room DAO for per-app routing rows: getAll is an observable Flow, while upsert and delete act on
 * the row identified by its primary key.
 */
package com.alletia.vpn.core.database.daos

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Query
import androidx.room.Upsert

import com.alletia.vpn.core.database.entities.AppRoutingEntity

import kotlinx.coroutines.flow.Flow

@Dao
interface AppsRoutingDao {
    /**
     * The Flow emits the full list again each time the AppRoutingEntity table changes.
     */
    @Query("SELECT * FROM AppRoutingEntity")
    fun getAll(): Flow<List<AppRoutingEntity>>

    @Upsert
    suspend fun upsert(app: AppRoutingEntity)

    @Delete
    suspend fun delete(app: AppRoutingEntity)
}
