/*
 * Wraps the global data store's reads and writes of two separate values, the current push
 * notification token and the token last sent, in Result. A thrown exception becomes Result.failure
 * instead of reaching the caller.
 */
package com.alletia.vpn.core.data.api.billing.dataSource.notifications

import com.alletia.vpn.datastore.api.GlobalDataStore
import kotlinx.coroutines.flow.first

class BillingNotificationLocalDataSource(
    private val dataStore: GlobalDataStore,
) {

    suspend fun getToken() = try {
        // Takes only the first value the store's flow emits, so the call returns a snapshot and
        // does not keep collecting.
        Result.success(dataStore.getNotificationToken().first())
    } catch (e: Exception) {
        Result.failure(e)
    }

    suspend fun saveToken(token: String) = try {
        dataStore.saveNotificationToken(token)
        Result.success(Unit)
    } catch (e: Exception) {
        Result.failure(e)
    }

    suspend fun getSentToken() = try {
        Result.success(dataStore.getSentToken().first())
    } catch (e: Exception) {
        Result.failure(e)
    }

    suspend fun saveSentToken(token: String) = try {
        dataStore.saveSentToken(token)
        Result.success(Unit)
    } catch (e: Exception) {
        Result.failure(e)
    }
}
