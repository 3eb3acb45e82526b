/*
 * Sends a promocode through the use case and mirrors each Resource it emits as a presentation
 * state in a StateFlow that the UI observes. clearState puts the state back to None, for example
 * after a result has been shown.
 */
package com.alletia.shared.feature.account.presentation

import com.alletia.shared.core.common.dispatchers.getIoDispatcher
import com.alletia.shared.core.common.model.HandlePresentationState
import com.alletia.shared.core.domain.repository.localization.StringProvider
import com.alletia.shared.feature.account.domain.model.SendPromocodeResult
import com.alletia.shared.feature.account.domain.usecase.SendPromocodeUseCase
import com.alletia.vpn.core.common.Resource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class PromocodeComponent(
    private val sendPromocodeUseCase: SendPromocodeUseCase,
    private val stringProvider: StringProvider,
) {

    /**
     * SupervisorJob keeps one failed collection from cancelling the whole scope, so later
     * sendPromocode calls can still launch in it.
     */
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + getIoDispatcher())

    private val _sendPromocodeResult = MutableStateFlow<HandlePresentationState<SendPromocodeResult>>(HandlePresentationState.None)
    val sendPromocodeResult: StateFlow<HandlePresentationState<SendPromocodeResult>> = _sendPromocodeResult.asStateFlow()

    fun clearState() {
        _sendPromocodeResult.value = HandlePresentationState.None
    }

    /**
     * Each call starts its own collection in scope. The state moves to Loading, then Success or
     * Error as the use case emits, and an error's message is passed through stringProvider before
     * it reaches the UI.
     */
    fun sendPromocode(promocode: String) {
        sendPromocodeUseCase(promocode)
            .onEach { resource ->
                _sendPromocodeResult.value = when (resource) {
                    is Resource.Success -> HandlePresentationState.Success(resource.data)
                    is Resource.Loading -> HandlePresentationState.Loading
                    is Resource.Error -> HandlePresentationState.Error(message = stringProvider.getString(resource.message))
                }
            }
            .launchIn(scope)
    }
}
