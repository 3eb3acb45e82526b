package com.alletia.shared.core.domain.repository.billingApi

/** Source of base URL for the Billing API. */
interface BillingBaseUrlProvider {

    fun getBaseUrl(): String

    /**
     * Reloads the base URL; getBaseUrl is synchronous, so callers read whatever value was last
     * loaded.
     */
    suspend fun refresh()
}
