/*
 * Tracks which purchase tokens are handled, reporting failures through Result.
 */
package com.alletia.shared.feature.subscription.domain.repository

interface AutoRenewalWarningRepository {
    suspend fun getHandledPurchaseTokens(): Result<Set<String>>
    suspend fun markHandled(purchaseToken: String): Result<Unit>
}
