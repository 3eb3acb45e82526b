/*
 * Turns logout into a Boolean: true on a successful Result, with error details dropped.
 */
package com.alletia.shared.feature.settings.presentation

import com.alletia.shared.feature.settings.domain.usecase.LogoutUseCase

class SettingsComponent(
    private val logoutUseCase: LogoutUseCase,
) {
    suspend fun logout(): Boolean = logoutUseCase().isSuccess
}
