/*
 * Records purchase tokens marked as handled in the global data store, exposing both reading and
 * marking as Result-returning calls.
 */
package com.alletia.shared.feature.subscription.data.repository

import com.alletia.shared.feature.subscription.domain.repository.AutoRenewalWarningRepository
import com.alletia.vpn.datastore.api.GlobalDataStore
import kotlinx.coroutines.flow.first

internal class AutoRenewalWarningRepositoryImpl(
    private val dataStore: GlobalDataStore,
) : AutoRenewalWarningRepository {

    /**
     * Reads one snapshot via first(); failures become a failed Result instead of throwing.
     */
    override suspend fun getHandledPurchaseTokens(): Result<Set<String>> =
        runCatching { dataStore.getHandledAutoRenewalPurchaseTokens().first() }

    override suspend fun markHandled(purchaseToken: String): Result<Unit> =
        runCatching { dataStore.markAutoRenewalPurchaseTokenHandled(purchaseToken) }
}
