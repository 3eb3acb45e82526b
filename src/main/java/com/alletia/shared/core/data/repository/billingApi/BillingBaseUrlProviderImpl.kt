package com.alletia.shared.core.data.repository.billingApi

import com.alletia.shared.core.common.environment.AppEnvironment
import com.alletia.shared.core.data.dataSource.common.LocalConfigDataSource
import com.alletia.shared.core.domain.repository.billingApi.BillingBaseUrlProvider

/**
 * Реализация [BillingBaseUrlProvider].
 * Derives the billing base url from the local config DTO and a [AppEnvironment] flag.
 */
class BillingBaseUrlProviderImpl(
    private val localDataSource: LocalConfigDataSource,
    private val appEnvironment: AppEnvironment
) : BillingBaseUrlProvider {

    /**
     * Written by refresh and read by getBaseUrl without a lock, so a reader always sees the latest
     * assigned string.
     */
    @Volatile
    private var cached: String = ""

    override fun getBaseUrl(): String = cached

    /**
     * Failures never clear the value: a failed config result or any exception returns early and
     * getBaseUrl keeps serving the last good url, or an empty string before the first success.
     */
    override suspend fun refresh() {
        try {
            val configResult = localDataSource.getConfig()
            if (configResult.isFailure) {
                return
            }

            val config = configResult.getOrThrow()
            val billingUrl = config.services.billing.url.trimEnd('/') + if (appEnvironment.isProd()) "/v1/" else "/"

            cached = billingUrl
        } catch (e: Exception) {
            // Keep the previously cached url on failure
        }
    }
}
