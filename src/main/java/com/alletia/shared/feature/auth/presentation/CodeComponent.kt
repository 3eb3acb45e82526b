/*
 * Runs code confirmation for an auth session on a background scope and publishes the outcome
 * through two state flows. One flow carries loading, success or error, and the other is a flag for
 * a device-limit dialog. validateCode writes both flows; dismissDeviceLimitDialog and
 * resetValidateResult clear them. After close cancels the scope, validateCode starts no further
 * work.
 */
package com.alletia.shared.feature.auth.presentation

import com.alletia.shared.core.common.dispatchers.ioDispatcher
import com.alletia.shared.core.common.model.HandlePresentationState
import com.alletia.shared.core.data.model.billingApi.BillingErrorCodes
import com.alletia.shared.core.domain.useCase.localization.GetResStringUseCase
import com.alletia.vpn.feature.auth.domain.usecase.ConfirmAuthUseCase

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class CodeComponent(
    private val confirmAuthUseCase: ConfirmAuthUseCase,
    private val getStringUseCase: GetResStringUseCase,
) {
    /**
     * SupervisorJob keeps one failed validation from cancelling the scope, so later calls can
     * still launch.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + ioDispatcher)

    private val _validateResult = MutableStateFlow<HandlePresentationState<Boolean>>(HandlePresentationState.None)
    val validateResult: StateFlow<HandlePresentationState<Boolean>> = _validateResult.asStateFlow()

    private val _deviceLimitExceeded = MutableStateFlow(false)
    val deviceLimitExceeded: StateFlow<Boolean> = _deviceLimitExceeded.asStateFlow()

    fun validateCode(sessionUuid: String, code: String) {
        coroutineScope.launch {
            _validateResult.value = HandlePresentationState.Loading
            val result = confirmAuthUseCase(sessionUuid, code)
            // On success exceptionOrNull returns null, so the error block below is skipped.
            if (result.isSuccess) {
                _validateResult.value = HandlePresentationState.Success(true)
            }

            result.exceptionOrNull()?.let { exception ->
                // The exception message carries the backend error code
                val errorCode = exception.message ?: ""

                val billingError = BillingErrorCodes.fromCode(errorCode)

                // A device-limit error sets the result back to None rather than Error and raises
                // the dialog flag, and return@launch skips the generic message.
                if (billingError == BillingErrorCodes.DEVICE_LIMIT_EXCEEDED) {
                    _validateResult.value = HandlePresentationState.None
                    _deviceLimitExceeded.value = true
                    return@launch
                }

                // Any other code, including the empty string left by a null message, is looked up
                // as a string resource key.
                val errorMessage = getStringUseCase(errorCode)
                _validateResult.value = HandlePresentationState.Error(message = errorMessage)
            }
        }
    }

    fun dismissDeviceLimitDialog() {
        _deviceLimitExceeded.value = false
    }

    fun resetValidateResult() {
        _validateResult.value = HandlePresentationState.None
    }

    fun close() {
        coroutineScope.cancel()
    }
}
