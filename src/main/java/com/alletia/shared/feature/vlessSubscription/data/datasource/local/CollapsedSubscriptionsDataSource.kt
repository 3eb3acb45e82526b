/*
 * Keeps collapsed subscription ids in the global data store as one comma-joined string, parsed
 * back into a set on observe.
 */
package com.alletia.shared.feature.vlessSubscription.data.datasource.local

import com.alletia.vpn.datastore.api.GlobalDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class CollapsedSubscriptionsDataSource(
    private val dataStore: GlobalDataStore,
) {

    /**
     * Null yields an empty set and unparsable pieces drop, so "3, x,5" gives {3, 5}.
     */
    fun observe(): Flow<Set<Long>> =
        dataStore.getCollapsedSubscriptions().map { raw ->
            raw.orEmpty().split(SEPARATOR)
                .mapNotNull { it.trim().toLongOrNull() }
                .toSet()
        }

    suspend fun save(ids: Set<Long>) {
        dataStore.saveCollapsedSubscriptions(ids.joinToString(SEPARATOR))
    }

    private companion object {
        const val SEPARATOR = ","
    }
}
