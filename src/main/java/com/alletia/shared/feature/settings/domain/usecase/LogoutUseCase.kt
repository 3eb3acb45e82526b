/*
 * Delegates logout to SessionController.logOut and returns its Result unchanged.
 */
package com.alletia.shared.feature.settings.domain.usecase

import com.alletia.shared.core.domain.repository.session.SessionController

class LogoutUseCase(private val repository: SessionController) {
    suspend operator fun invoke(): Result<Unit> = repository.logOut()
}
