/*
 * Declares backend calls that fetch tariffs for a platform and acknowledge a Google purchase by
 * token, product and package, each wrapped in Result.
 */
package com.alletia.shared.feature.subscription.domain.repository

import com.alletia.shared.feature.subscription.domain.model.PaymentTariff

interface PaymentsRepository {
    suspend fun getTariffs(platform: String): Result<List<PaymentTariff>>
    suspend fun acknowledgeGooglePurchase(
        purchaseToken: String,
        productId: String,
        packageName: String
    ): Result<Unit>
}
