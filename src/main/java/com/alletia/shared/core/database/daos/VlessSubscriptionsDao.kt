/*
 * Room DAO for subscriptions and their configs. upsertWithConfigs inserts or updates the
 * subscription row, then replaces its config rows while keeping config ids by remark. reorder and
 * setPinned rewrite sortIndex, and observeAll lists pinned rows first, then by sortIndex, then by
 * addedAt. The multi-step methods are open and marked Transaction, so Room runs each body as one
 * transaction and no reader sees a half-written state.
 */
package com.alletia.shared.core.database.daos

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update

import com.alletia.shared.core.database.entities.VlessConfigEntity
import com.alletia.shared.core.database.entities.VlessSubscriptionEntity
import com.alletia.shared.core.database.entities.VlessSubscriptionWithConfigs

import kotlinx.coroutines.flow.Flow

@Dao
abstract class VlessSubscriptionsDao {
    /**
     * With REPLACE, inserting a row whose primary key already exists replaces that row; the
     * returned Long is the row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insert(subscription: VlessSubscriptionEntity): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertConfigs(configs: List<VlessConfigEntity>)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun update(subscription: VlessSubscriptionEntity)

    @Transaction
    open suspend fun upsertWithConfigs(
        subscription: VlessSubscriptionEntity,
        configs: List<VlessConfigEntity>,
    ): Long {
        // An id of 0 marks a new row, which gets sortIndex one past the current maximum (max 4
        // gives 5, and an empty table gives 0); any other id is updated in place and reused.
        val id = if (subscription.id == 0L) {
            insert(subscription.copy(sortIndex = nextSortIndex()))
        } else {
            update(subscription)
            subscription.id
        }
        // A config keeps its id across refreshes (matched by remark), so a selected config stays valid.
        val previousIds = getById(id)?.configs.orEmpty().associate { it.remark to it.id }.toMutableMap()
        // Old configs are deleted so that configs missing from the new list disappear; previousIds
        // is read before this step because deleting would lose the old ids.
        deleteConfigsBySubscription(id)
        // Each remark's old id is removed from the map once it is used, so with old {a→7} and new
        // remarks [a, a, b] the ids become 7, 0, 0; an id of 0 lets the insert assign a fresh one.
        insertConfigs(configs.map { it.copy(id = previousIds.remove(it.remark) ?: 0, subscriptionId = id) })
        return id
    }

    @Transaction
    open suspend fun reorder(orderedIds: List<Long>) {
        // A subscription's list position becomes its sortIndex, so [12, 5, 9] sets 12→0, 5→1 and
        // 9→2; ids not in the list keep their old index.
        orderedIds.forEachIndexed { index, id -> updateSortIndex(id, index) }
    }

    @Transaction
    open suspend fun setPinned(id: Long, isPinned: Boolean) {
        updatePinned(id, isPinned)
        // Pinning places the row one below the smallest sortIndex (min 0 gives −1), so it sorts
        // ahead of the other pinned rows; unpinning leaves sortIndex as it is.
        if (isPinned) updateSortIndex(id, minSortIndex() - 1)
    }

    /**
     * isPinned DESC puts pinned rows first; addedAt only breaks ties between equal sortIndex
     * values.
     */
    @Transaction
    @Query("SELECT * FROM VlessSubscriptionEntity ORDER BY isPinned DESC, sortIndex, addedAt")
    abstract fun observeAll(): Flow<List<VlessSubscriptionWithConfigs>>

    @Transaction
    @Query("SELECT * FROM VlessSubscriptionEntity WHERE id = :id")
    abstract suspend fun getById(id: Long): VlessSubscriptionWithConfigs?

    @Query("SELECT * FROM VlessSubscriptionEntity WHERE url = :url")
    abstract suspend fun getByUrl(url: String): VlessSubscriptionEntity?

    @Query("SELECT COALESCE(MAX(sortIndex), -1) + 1 FROM VlessSubscriptionEntity")
    abstract suspend fun nextSortIndex(): Int

    /**
     * COALESCE makes an empty table yield 0 instead of null.
     */
    @Query("SELECT COALESCE(MIN(sortIndex), 0) FROM VlessSubscriptionEntity")
    abstract suspend fun minSortIndex(): Int

    @Query("UPDATE VlessSubscriptionEntity SET url = :url, domain = :domain WHERE id = :id")
    abstract suspend fun updateLocation(id: Long, url: String, domain: String)

    @Query("UPDATE VlessSubscriptionEntity SET sortIndex = :sortIndex WHERE id = :id")
    abstract suspend fun updateSortIndex(id: Long, sortIndex: Int)

    @Query("UPDATE VlessSubscriptionEntity SET isPinned = :isPinned WHERE id = :id")
    abstract suspend fun updatePinned(id: Long, isPinned: Boolean)

    @Query("DELETE FROM VlessSubscriptionEntity WHERE id = :id")
    abstract suspend fun deleteById(id: Long)

    /**
     * Removes every config of one subscription; upsertWithConfigs calls it before re-inserting the
     * new list.
     */
    @Query("DELETE FROM VlessConfigEntity WHERE subscriptionId = :subscriptionId")
    abstract suspend fun deleteConfigsBySubscription(subscriptionId: Long)
}
