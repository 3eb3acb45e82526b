/*
 * Asks the billing controller to send its saved token; the caller supplies no token here.
 */
package com.alletia.shared.core.domain.useCase.billingApi.notifications

import com.alletia.shared.core.domain.repository.billingApi.BillingPushNotificationController

class SendNotificationTokenUseCase(
    private val repository: BillingPushNotificationController
) {
    suspend operator fun invoke(): Result<Unit> {
        // The controller's Result is returned unchanged.
        return repository.sendSavedToken()
    }
}
