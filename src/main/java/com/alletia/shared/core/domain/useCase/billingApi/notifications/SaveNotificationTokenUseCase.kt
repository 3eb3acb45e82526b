/*
 * Stores a push notification token through the billing controller's save call.
 */
package com.alletia.shared.core.domain.useCase.billingApi.notifications

import com.alletia.shared.core.domain.repository.billingApi.BillingPushNotificationController

class SaveNotificationTokenUseCase(
    val repository: BillingPushNotificationController
) {
    suspend operator fun invoke(token: String): Result<Unit> {
        // The controller's Result is returned unchanged; this method adds no handling of its own.
        return repository.saveToken(token)
    }
}
