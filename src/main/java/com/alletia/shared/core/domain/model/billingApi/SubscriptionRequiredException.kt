/*
 * Signals that a subscription is required; the exception message is the code of
 * BillingErrorCodes.SUBSCRIPTION_REQUIRED.
 */
package com.alletia.shared.core.domain.model.billingApi

import com.alletia.shared.core.data.model.billingApi.BillingErrorCodes

class SubscriptionRequiredException : Exception(BillingErrorCodes.SUBSCRIPTION_REQUIRED.code)
