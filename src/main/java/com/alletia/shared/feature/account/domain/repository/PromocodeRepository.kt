/*
 * Contract for sending a promo code, returning a message or failure as a Result.
 */
package com.alletia.shared.feature.account.domain.repository

import com.alletia.shared.feature.account.domain.model.SendPromocodeResult

interface PromocodeRepository {
    suspend fun sendPromocode(promocode: String): Result<SendPromocodeResult>
}
