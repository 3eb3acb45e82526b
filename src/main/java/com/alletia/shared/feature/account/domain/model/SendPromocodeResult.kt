/*
 * Carries the message returned when a promo code is sent successfully.
 */
package com.alletia.shared.feature.account.domain.model

data class SendPromocodeResult(
    val message: String
)
