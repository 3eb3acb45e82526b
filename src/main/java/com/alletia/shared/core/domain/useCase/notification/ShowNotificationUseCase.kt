/*
 * Sends the given message through the notifications repository and returns the repository's
 * result.
 */
package com.alletia.shared.core.domain.useCase.notification

import com.alletia.shared.core.domain.repository.notification.NotificationsRepository

class ShowNotificationUseCase(private val repository: NotificationsRepository) {
    fun showNotification(message: String) = repository.sendNotification(message)
}
