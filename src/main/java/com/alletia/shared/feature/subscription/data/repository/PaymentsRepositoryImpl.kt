/*
 * Turns remote payment API responses into Kotlin Result values for the subscription feature. Each
 * method calls PaymentsRemoteDataSource once. ApiResult.Success becomes a success and
 * ApiResult.Error becomes a failure whose exception message is the error code. An Exception thrown
 * on the way is returned as a failure instead of propagating, and no state is kept between calls.
 */
package com.alletia.shared.feature.subscription.data.repository

import com.alletia.shared.core.data.model.vpn.api.ApiResult
import com.alletia.shared.feature.subscription.data.datasource.remote.PaymentsRemoteDataSource
import com.alletia.shared.feature.subscription.data.dto.AcknowledgeGooglePurchaseRequestDto
import com.alletia.shared.feature.subscription.data.mapper.toDomain
import com.alletia.shared.feature.subscription.domain.model.PaymentTariff
import com.alletia.shared.feature.subscription.domain.repository.PaymentsRepository

class PaymentsRepositoryImpl(
    private val remoteDataSource: PaymentsRemoteDataSource
) : PaymentsRepository {
    override suspend fun getTariffs(platform: String): Result<List<PaymentTariff>> {
        return try {
            when (val response = remoteDataSource.getTariffs(platform)) {
                is ApiResult.Success -> Result.success(response.data.tariffs.map { it.toDomain() })
                is ApiResult.Error -> Result.failure(Exception(response.error.code))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * The caller's productId is sent as the request's subscriptionId field.
     */
    override suspend fun acknowledgeGooglePurchase(
        purchaseToken: String,
        productId: String,
        packageName: String
    ): Result<Unit> {
        return try {
            when (
                val response = remoteDataSource.acknowledgeGooglePurchase(
                    AcknowledgeGooglePurchaseRequestDto(
                        purchaseToken = purchaseToken,
                        subscriptionId = productId,
                        packageName = packageName
                    )
                )
            ) {
                is ApiResult.Success -> Result.success(Unit)
                is ApiResult.Error -> Result.failure(Exception(response.error.code))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
