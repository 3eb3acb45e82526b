/*
 * Stores a push token via saveToken; sendSavedToken takes no argument and sends the stored one.
 */
package com.alletia.shared.core.domain.repository.billingApi

interface BillingPushNotificationController {

    suspend fun saveToken(token: String): Result<Unit>
    suspend fun sendSavedToken(): Result<Unit>
}
