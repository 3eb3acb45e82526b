/*
 * Derives boolean flags from a UserProfile by comparing its strings with fixed lowercase words,
 * ignoring case.
 */
package com.alletia.shared.core.domain.model.billingApi

/**
 * A null status means no subscription, and any value except "expired" counts: "EXPIRED" gives
 * false, "expired_soon" gives true.
 */
val UserProfile.hasSubscription: Boolean
    get() = subscriptionStatus != null && !subscriptionStatus.equals(STATUS_EXPIRED, ignoreCase = true)

/**
 * Matches on a substring, so "paid_trial" is true, and a null status gives false.
 */
fun UserProfile.isTrialSubscription(): Boolean = subscriptionStatus?.contains(STATUS_TRIAL, ignoreCase = true) == true

fun UserProfile.isGiftSubscription(): Boolean = subscriptionStatus?.contains(STATUS_GIFT, ignoreCase = true) == true

fun UserProfile.isFreeTariff(): Boolean = tariff?.type?.contains(TARIFF_FREE, ignoreCase = true) == true

fun UserProfile.isBanned(): Boolean = accountStatus.equals(ACCOUNT_STATUS_BANNED, ignoreCase = true)

private const val STATUS_GIFT = "gift"

private const val STATUS_TRIAL = "trial"

private const val STATUS_EXPIRED = "expired"

private const val TARIFF_FREE = "free"

private const val ACCOUNT_STATUS_BANNED = "banned"
