/*
 * Drives the email-login step: sendEmail launches a coroutine on an I/O-dispatched scope that
 * publishes Loading, then either Success with the session UUID or Error with a localized message
 * through sendEmailResult. resetSendEmailResult returns the state to None, and close cancels the
 * scope.
 */
package com.alletia.shared.feature.auth.presentation

import com.alletia.shared.core.common.dispatchers.ioDispatcher
import com.alletia.shared.core.common.model.HandlePresentationState
import com.alletia.shared.core.domain.useCase.localization.GetResStringUseCase
import com.alletia.vpn.feature.auth.domain.usecase.SendEmailUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class LoginComponent(
    private val sendEmailUseCase: SendEmailUseCase,
    private val getStringUseCase: GetResStringUseCase,
) {
    /**
     * SupervisorJob keeps one failed launch from cancelling the whole scope, so later sendEmail
     * calls still run until close.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + ioDispatcher)

    private val _sendEmailResult =
        MutableStateFlow<HandlePresentationState<String>>(HandlePresentationState.None)

    val sendEmailResult = _sendEmailResult.asStateFlow()

    private val _billingUnavailable = MutableStateFlow(false)
    val billingUnavailable: StateFlow<Boolean> = _billingUnavailable.asStateFlow()

    fun sendEmail(email: String, referralCode: String? = null) {
        coroutineScope.launch {
            // Concurrent calls all write the same flow, so whichever request finishes last sets
            // the final state.
            _sendEmailResult.value = HandlePresentationState.Loading

            val result = sendEmailUseCase.invoke(email, referralCode)

            result.onSuccess { session ->
                _sendEmailResult.value = HandlePresentationState.Success(session.sessionUuid)
            }
            result.onFailure { exception ->
                // The exception message is used as a localization key
                val errorMessage = exception.message ?: ""
                val error = getStringUseCase(errorMessage)
                _sendEmailResult.value = HandlePresentationState.Error(message = error)
            }

        }
    }

    fun resetSendEmailResult() {
        _sendEmailResult.value = HandlePresentationState.None
    }

    /**
     * Once cancelled, the scope cannot be reused, and later sendEmail calls never run their
     * bodies.
     */
    fun close() {
        coroutineScope.cancel()
    }
}
