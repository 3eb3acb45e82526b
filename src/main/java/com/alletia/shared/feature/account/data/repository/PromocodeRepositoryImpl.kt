/*
 * Submits a promocode through the remote data source and turns the ApiResult into a Kotlin Result.
 * A success body is mapped to the domain model, and an error becomes a failure.
 */
package com.alletia.shared.feature.account.data.repository

import com.alletia.shared.core.data.model.vpn.api.ApiResult
import com.alletia.shared.feature.account.data.datasource.remote.PromocodeRemoteDataSource
import com.alletia.shared.feature.account.data.mapper.toDomain
import com.alletia.shared.feature.account.domain.model.SendPromocodeResult
import com.alletia.shared.feature.account.domain.repository.PromocodeRepository
import kotlinx.coroutines.CancellationException

class PromocodeRepositoryImpl(
    private val remoteDataSource: PromocodeRemoteDataSource
) : PromocodeRepository {

    /**
     * Throws only on cancellation: every other outcome, including exceptions from the data
     * source, is returned as a Result.
     */
    override suspend fun sendPromocode(promocode: String): Result<SendPromocodeResult> {
        return try {
            when (val response = remoteDataSource.sendPromocode(promocode)) {
                is ApiResult.Success -> {
                    Result.success(response.data.toDomain())
                }
                is ApiResult.Error -> {
                    // The failure wraps the error code from the API reply in a plain Exception, so
                    // callers get the code rather than the original error object.
                    Result.failure(Exception(response.error.code))
                }
            }
        } catch (e: CancellationException) {
            // Rethrown so that coroutine cancellation still propagates instead of being reported
            // as a failed promocode.
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
