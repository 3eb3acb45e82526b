package com.alletia.shared.feature.subscription.domain.model

/**
 * Активная подписка из магазина.
 *
 * @param productId идентификатор подписки
 * @param displayName отображаемое название
 * @param price цена
 * @param currencySymbol символ валюты
 * @param displayPrice отображаемая цена (с валютой)
 * @param subscriptionPeriod период подписки
 * @param purchasedAtEpochMillis время (в миллисекундах) покупки
 * @param autoRenewing подписка автоматически продлевается
 * @param purchaseToken токен полученной покупки
 */
data class ActiveStoreSubscription(
    val productId: String,
    val displayName: String,
    val price: Double,
    val currencySymbol: String,
    val displayPrice: String,
    val subscriptionPeriod: String,
    val purchasedAtEpochMillis: Long,
    val autoRenewing: Boolean,
    val purchaseToken: String,
)
