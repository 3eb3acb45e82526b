/*
 * Stores a push token locally and sends it to the billing notification API only when it differs
 * from the token last recorded as sent. saveToken only writes to local storage, while
 * sendSavedToken reads the stored and sent tokens, posts the token through the remote data source,
 * then records it as sent. Every failure, thrown exceptions included, is returned as
 * Result.failure.
 */
package com.alletia.shared.core.data.repository.billingApi

import co.touchlab.kermit.Logger
import com.alletia.shared.core.data.model.vpn.api.ApiResult
import com.alletia.shared.core.domain.repository.billingApi.BillingPushNotificationController
import com.alletia.vpn.core.data.api.billing.dataSource.notifications.BillingNotificationLocalDataSource
import com.alletia.vpn.core.data.api.billing.dataSource.notifications.BillingNotificationsRemoteDataSource
import com.alletia.vpn.core.data.api.billing.model.notifications.PushNotificationTokenRequestDto

class BillingPushNotificationControllerImpl(
    private val remoteDataSource: BillingNotificationsRemoteDataSource,
    private val localDataSource: BillingNotificationLocalDataSource
) : BillingPushNotificationController {

    companion object {
        private const val TAG = "BillingPushNotificationControllerImpl"
    }

    private val logger = Logger.withTag(TAG)

    override suspend fun saveToken(token: String): Result<Unit> {
        return try {
            // The return inside onFailure exits saveToken itself and swaps the storage error for a
            // generic message, dropping the original cause.
            localDataSource.saveToken(token).onFailure {
                return Result.failure(Exception("Failed to save FCM token"))
            }

            Result.success(Unit)
        } catch (e: Exception) {
            logger.e(e) { "saveTokenError" }
            Result.failure(e)
        }
    }

    override suspend fun sendSavedToken(): Result<Unit> {
        return try {
            // getOrNull turns a read failure into null, so a failed read and an absent token end
            // in the same failure.
            val token = localDataSource.getToken().getOrNull() ?: run {
                return Result.failure(Exception("Failed to get FCM token"))
            }

            val sentToken = localDataSource.getSentToken().getOrElse {
                return Result.failure(Exception("Failed to get sent token"))
            }

            // A token equal to the last sent one skips the request but is still reported as a
            // failure, which callers see the same way as any other error.
            if (token == sentToken) {
                return Result.failure(Exception("Token already sent"))
            }

            val body = PushNotificationTokenRequestDto(pushToken = token)

            when (val apiResult = remoteDataSource.saveToken(body)) {
                is ApiResult.Success -> Unit
                is ApiResult.Error -> {
                    // The API error code becomes the exception message, and the sent token is left
                    // unchanged, so a later call sends the token again.
                    return Result.failure(Exception(apiResult.error.code))
                }
            }

            // Runs only after a successful send; its Result is ignored, so a failed write still
            // returns success and the next call resends.
            localDataSource.saveSentToken(token)
            Result.success(Unit)
        } catch (e: Exception) {
            logger.e(e) { "sendTokenError" }
            Result.failure(e)
        }
    }
}
