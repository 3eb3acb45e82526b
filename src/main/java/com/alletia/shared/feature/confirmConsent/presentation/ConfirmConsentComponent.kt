/*
 * Turns the consent-acceptance use case's Resource stream into a HandlePresentationState that
 * observers read through a read-only StateFlow. acceptConsentPrivacy collects the use case flow in
 * the component's own IO-dispatcher scope and maps each emission to a state. resetState moves the
 * state back to None. Before any call, the state is Loading, not None.
 */
package com.alletia.shared.feature.confirmConsent.presentation

import com.alletia.shared.core.common.dispatchers.ioDispatcher
import com.alletia.shared.core.common.model.HandlePresentationState
import com.alletia.vpn.core.common.Resource
import com.alletia.vpn.core.domain.privacy.useCase.AcceptConsentPrivacyUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class ConfirmConsentComponent(
    private val acceptConsentPrivacyUseCase: AcceptConsentPrivacyUseCase,
) {

    /**
     * With a SupervisorJob, a failing collection does not cancel the scope, so later
     * acceptConsentPrivacy calls can still launch.
     */
    private val scope = CoroutineScope(SupervisorJob() + ioDispatcher)

    private val _acceptConsentPrivacyResult =
        MutableStateFlow<HandlePresentationState<Boolean>>(HandlePresentationState.Loading)
    val acceptConsentPrivacyResult: StateFlow<HandlePresentationState<Boolean>> =
        _acceptConsentPrivacyResult.asStateFlow()

    fun resetState() {
        _acceptConsentPrivacyResult.value = HandlePresentationState.None
    }

    /**
     * Each call starts a new collection and does not cancel earlier ones, so overlapping calls all
     * write to the same state.
     */
    fun acceptConsentPrivacy() {
        acceptConsentPrivacyUseCase()
            .onEach { resource ->
                _acceptConsentPrivacyResult.value = when (resource) {
                    is Resource.Success -> {
                        // Whatever the Success holds is dropped, and the state carries true.
                        HandlePresentationState.Success(true)
                    }

                    is Resource.Loading -> HandlePresentationState.Loading
                    is Resource.Error -> HandlePresentationState.Error(message = resource.message)
                }
            }
            .launchIn(scope)
    }

}
