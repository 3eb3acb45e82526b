/*
 * Turns a client certificate failure into an ApiError. An ApiException with HTTP 402 becomes
 * subscription required, and any other throwable goes to BillingErrorMapper.
 */
@file:JvmName("ClientCertificateBillingDataSourceKt")

package com.alletia.shared.core.data.dataSource.billingApi

import com.alletia.shared.core.data.model.billingApi.BillingErrorCodes
import com.alletia.shared.core.domain.model.billingApi.ApiError
import com.alletia.vpn.core.data.api.billing.mapper.BillingErrorMapper
import com.alletia.vpn.core.network.httpclient.impl.exceptions.ApiException
import io.ktor.http.HttpStatusCode

fun mapClientCertificateError(
    throwable: Throwable,
    errorMapper: BillingErrorMapper,
): ApiError {
    // This is null for anything that is not an ApiException, so such errors always go to the
    // mapper.
    val status = (throwable as? ApiException)?.status
    return if (status == HttpStatusCode.PaymentRequired) {
        ApiError(code = BillingErrorCodes.SUBSCRIPTION_REQUIRED.code)
    } else {
        errorMapper.map(throwable = throwable)
    }
}
