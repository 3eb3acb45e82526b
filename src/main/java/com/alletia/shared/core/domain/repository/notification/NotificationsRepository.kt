/*
 * Sends a notification message without suspending, reporting the outcome as a Result<Unit>.
 */
package com.alletia.shared.core.domain.repository.notification

interface NotificationsRepository {
    fun sendNotification(message: String): Result<Unit>
}
