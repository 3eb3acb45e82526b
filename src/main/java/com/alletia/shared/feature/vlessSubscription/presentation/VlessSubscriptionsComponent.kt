/*
 * Holds the presentation state for the subscription list and turns user actions into use case
 * calls, each launched on one IO-dispatched scope. At construction it starts collecting the stored
 * list and the background auto-update, so both streams feed StateFlows for the component's whole
 * life. Actions do not edit the list directly: changes come back through the observe stream.
 * Failures from almost every action land in importState, successes in successMessage, and sets of
 * ids mark work still in flight. Message texts are resolved by code through StringProvider, and
 * the clear methods reset one-shot values after they are shown.
 */
package com.alletia.shared.feature.vlessSubscription.presentation

import com.alletia.shared.core.common.dispatchers.getIoDispatcher
import com.alletia.shared.core.common.model.HandlePresentationState
import com.alletia.shared.core.domain.repository.localization.StringProvider
import com.alletia.shared.feature.vlessSubscription.data.datasource.local.CollapsedSubscriptionsDataSource
import com.alletia.shared.feature.vlessSubscription.domain.model.VlessSubscription
import com.alletia.shared.feature.vlessSubscription.domain.model.VlessSubscriptionError
import com.alletia.shared.feature.vlessSubscription.domain.model.VlessSubscriptionException
import com.alletia.shared.feature.vlessSubscription.domain.model.VlessSubscriptionsUpdateState
import com.alletia.shared.feature.vlessSubscription.domain.usecase.DeleteVlessSubscriptionUseCase
import com.alletia.shared.feature.vlessSubscription.domain.usecase.ImportVlessSubscriptionUseCase
import com.alletia.shared.feature.vlessSubscription.domain.usecase.ObserveVlessSubscriptionsUseCase
import com.alletia.shared.feature.vlessSubscription.domain.usecase.PingVlessConfigUseCase
import com.alletia.shared.feature.vlessSubscription.domain.usecase.PingVlessSubscriptionUseCase
import com.alletia.shared.feature.vlessSubscription.domain.usecase.RefreshVlessSubscriptionUseCase
import com.alletia.shared.feature.vlessSubscription.domain.usecase.ReorderVlessSubscriptionsUseCase
import com.alletia.shared.feature.vlessSubscription.domain.usecase.SetVlessSubscriptionPinnedUseCase
import com.alletia.shared.feature.vlessSubscription.domain.usecase.UpdateVlessSubscriptionsIfNeededUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.getAndUpdate
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

class VlessSubscriptionsComponent(
    private val observeVlessSubscriptionsUseCase: ObserveVlessSubscriptionsUseCase,
    private val importVlessSubscriptionUseCase: ImportVlessSubscriptionUseCase,
    private val refreshVlessSubscriptionUseCase: RefreshVlessSubscriptionUseCase,
    private val deleteVlessSubscriptionUseCase: DeleteVlessSubscriptionUseCase,
    private val pingVlessSubscriptionUseCase: PingVlessSubscriptionUseCase,
    private val pingVlessConfigUseCase: PingVlessConfigUseCase,
    private val reorderVlessSubscriptionsUseCase: ReorderVlessSubscriptionsUseCase,
    private val setVlessSubscriptionPinnedUseCase: SetVlessSubscriptionPinnedUseCase,
    private val updateVlessSubscriptionsIfNeededUseCase: UpdateVlessSubscriptionsIfNeededUseCase,
    private val collapsedSubscriptionsDataSource: CollapsedSubscriptionsDataSource,
    private val stringProvider: StringProvider
) {
    /**
     * SupervisorJob keeps one failed child from cancelling the scope, which would also stop the
     * list and auto-update collectors started in init.
     */
    private val scope = CoroutineScope(SupervisorJob() + getIoDispatcher())

    /**
     * Loading until the observe stream first emits; afterwards Success on each emission, or Error
     * with a retry that restarts observation.
     */
    private val _subscriptions =
        MutableStateFlow<HandlePresentationState<List<VlessSubscription>>>(HandlePresentationState.Loading)
    val subscriptions: StateFlow<HandlePresentationState<List<VlessSubscription>>> = _subscriptions.asStateFlow()

    /**
     * None means nothing to show; despite the name this is also the error channel for refresh,
     * ping, delete, reorder and pin failures.
     */
    private val _importState = MutableStateFlow<HandlePresentationState<Unit>>(HandlePresentationState.None)
    val importState: StateFlow<HandlePresentationState<Unit>> = _importState.asStateFlow()

    /**
     * Ids currently refreshed through refresh(); exposed only through refreshingIds.
     */
    private val _manualRefreshingIds = MutableStateFlow<Set<Long>>(emptySet())
    /**
     * Set only by auto-update outcomes, and cleared by clearUpdateError.
     */
    private val _updateErrorMessage = MutableStateFlow<String?>(null)
    val updateErrorMessage: StateFlow<String?> = _updateErrorMessage.asStateFlow()

    private val _successMessage = MutableStateFlow<String?>(null)
    val successMessage: StateFlow<String?> = _successMessage.asStateFlow()

    /**
     * Mirrors the latest state emitted by the auto-update use case.
     */
    private val _updateState =
        MutableStateFlow<VlessSubscriptionsUpdateState>(VlessSubscriptionsUpdateState.Idle)
    val updateState: StateFlow<VlessSubscriptionsUpdateState> = _updateState.asStateFlow()

    // Manually refreshed ids merged with the ids touched by the running auto-update.
    val refreshingIds: StateFlow<Set<Long>> =
        combine(_manualRefreshingIds, _updateState) { manualIds, updateState ->
            when (updateState) {
                is VlessSubscriptionsUpdateState.Updating -> manualIds + updateState.subscriptionIds
                else -> manualIds
            }
        }.stateIn(scope, SharingStarted.Eagerly, emptySet())

    private val _pingingIds = MutableStateFlow<Set<Long>>(emptySet())
    val pingingIds: StateFlow<Set<Long>> = _pingingIds.asStateFlow()

    private val _pingingConfigIds = MutableStateFlow<Set<Long>>(emptySet())
    val pingingConfigIds: StateFlow<Set<Long>> = _pingingConfigIds.asStateFlow()

    /**
     * Collected eagerly from construction; it reads as empty until the data source first emits.
     */
    val collapsedIds: StateFlow<Set<Long>> =
        collapsedSubscriptionsDataSource.observe().stateIn(scope, SharingStarted.Eagerly, emptySet())

    /**
     * Both calls only launch collectors in scope and return at once, so the list observation is
     * started before the auto-update begins.
     */
    init {
        observeSubscriptions()
        updateSubscriptionsIfNeeded()
    }

    fun import(url: String) {
        // Blank covers empty and whitespace-only input; the use case is not called and the error
        // carries no retry.
        if (url.isBlank()) {
            // error() is suspend because it looks up a string, so even this synchronous rejection
            // needs a coroutine.
            scope.launch {
            _importState.value = error(VlessSubscriptionError.InvalidUrl)
        }
            return
        }
        scope.launch {
            // Loading is shown before the call; a retry calls import(url) again, so it passes
            // through the blank check and the Loading step once more.
            _importState.value = HandlePresentationState.Loading
            importVlessSubscriptionUseCase(url).onSuccess {
                _importState.value = HandlePresentationState.Success(Unit)
            }.onFailure {
                _importState.value = error(error = it, retryAction = { import(url) })
            }
        }
    }

    fun refresh(id: Long) {
        scope.launch {
            // The id is added before the call so refreshingIds shows it while the use case runs.
            _manualRefreshingIds.update { it + id }
            refreshVlessSubscriptionUseCase(id).onSuccess {
                _successMessage.value = successMessage()
            }.onFailure {
                _importState.value = error(error = it, retryAction = { refresh(id) })
            }
            // Reached after either Result branch, so the id is cleared on success and on failure
            // alike.
            _manualRefreshingIds.update { it - id }
        }
    }

    fun ping(id: Long) {
        // Skips a ping for an id already in flight. The check and the add are one atomic step, so
        // of two calls in quick succession only the first passes.
        if (id in _pingingIds.getAndUpdate { it + id }) return
        scope.launch {
            pingVlessSubscriptionUseCase(id).onSuccess {
                // On success only a message is set; the new ping data reaches the list through the
                // observe stream.
                _successMessage.value = successMessage()
            }.onFailure {
                _importState.value = error(error = it, retryAction = { ping(id) })
            }
            // Removing the id lets the next ping for this subscription pass the guard above.
            _pingingIds.update { it - id }
        }
    }

    fun pingConfig(configId: Long) {
        // Same one-step guard as ping, on its own set; a success sets no message here, only a
        // failure is reported.
        if (configId in _pingingConfigIds.getAndUpdate { it + configId }) return
        scope.launch {
            pingVlessConfigUseCase(configId).onFailure {
                _importState.value = error(error = it, retryAction = { pingConfig(configId) })
            }
            _pingingConfigIds.update { it - configId }
        }
    }

    fun delete(id: Long) {
        scope.launch {
            // Nothing is removed locally; the list shrinks only when the observe stream emits.
            deleteVlessSubscriptionUseCase(id).onFailure {
                _importState.value = error(error = it)
            }
        }
    }

    fun reorder(orderedIds: List<Long>) {
        scope.launch {
            // The whole order is passed as given, without any check against the current list.
            reorderVlessSubscriptionsUseCase(orderedIds).onFailure {
                _importState.value = error(error = it)
            }
        }
    }

    fun togglePinned(id: Long) {
        scope.launch {
            // The current flag comes from the last Success snapshot; while the list is Loading or
            // Error, or the id is absent, the toggle does nothing. Example: isPinned true sends
            // false.
            val subscription = (_subscriptions.value as? HandlePresentationState.Success)
                ?.data
                ?.find { it.id == id }
                ?: return@launch
            setVlessSubscriptionPinnedUseCase(id, !subscription.isPinned).onFailure {
                _importState.value = error(error = it)
            }
        }
    }

    fun toggleCollapsed(id: Long) {
        scope.launch {
            // Reads the stored set, so a toggle issued before the shared snapshot's first
            // emission does not start from an empty set and overwrite the saved one.
            val currentIds = collapsedSubscriptionsDataSource.observe().first()
            val updatedIds = if (id in currentIds) {
                currentIds - id
            } else {
                currentIds + id
            }
            // The whole updated set is written; collapsedIds picks it up through the data source's
            // stream.
            collapsedSubscriptionsDataSource.save(updatedIds)
        }
    }

    /**
     * A StateFlow does not emit a value equal to its current one, so resetting to null lets the
     * same text be shown again later.
     */
    fun clearSuccessMessage() {
        _successMessage.value = null
    }

    fun clearUpdateError() {
        _updateErrorMessage.value = null
    }

    fun clearImportState() {
        _importState.value = HandlePresentationState.None
    }

    /**
     * The collector runs for the scope's lifetime; every emitted state is mirrored into
     * _updateState before any message is chosen.
     */
    private fun updateSubscriptionsIfNeeded() {
        updateVlessSubscriptionsIfNeededUseCase()
            .onEach { updateState ->
                _updateState.value = updateState
                when (updateState) {
                    is VlessSubscriptionsUpdateState.Failed -> {
                        // Failed always yields the message, while Finished yields it only when
                        // some ids failed; e.g. Finished with failedIds [4] sets it, while an
                        // empty list leaves the previous value untouched.
                        _updateErrorMessage.value = autoUpdateErrorMessage()
                    }

                    is VlessSubscriptionsUpdateState.Finished -> {
                        if (updateState.failedIds.isNotEmpty()) {
                            _updateErrorMessage.value = autoUpdateErrorMessage()
                        }
                    }

                    else -> Unit
                }
            }
            .launchIn(scope)
    }

    /**
     * Both lookups suspend on StringProvider, so they run inside the launched coroutines.
     */
    private suspend fun autoUpdateErrorMessage(): String =
        stringProvider.getString(code = AUTO_UPDATE_ERROR_CODE)

    private suspend fun successMessage(): String = stringProvider.getString(code = ACTION_SUCCESS_CODE)

    /**
     * catch handles only upstream failures and ends this collection; the retry action launches a
     * fresh collector via this same method.
     */
    internal fun observeSubscriptions() {
        observeVlessSubscriptionsUseCase()
            .onEach { subscriptions ->
                _subscriptions.value = HandlePresentationState.Success(subscriptions)
            }
            .catch {
                _subscriptions.value = HandlePresentationState.Error(
                    message = stringProvider.getString(code = VlessSubscriptionError.Unknown.code),
                    retryAction = { observeSubscriptions() }
                )
            }
            .launchIn(scope)
    }

    /**
     * A VlessSubscriptionException carries its own error; any other Throwable is shown as Unknown.
     */
    private suspend fun error(
        error: Throwable,
        retryAction: (suspend () -> Unit)? = null
    ): HandlePresentationState.Error {
        val subscriptionError = (error as? VlessSubscriptionException)?.error
            ?: VlessSubscriptionError.Unknown
        return error(error = subscriptionError, retryAction = retryAction)
    }

    /**
     * The message text is looked up by the error's code, and the optional retry is passed through
     * unchanged.
     */
    private suspend fun error(
        error: VlessSubscriptionError,
        retryAction: (suspend () -> Unit)? = null
    ): HandlePresentationState.Error =
        HandlePresentationState.Error(
            message = stringProvider.getString(code = error.code),
            retryAction = retryAction
        )

    /**
     * Codes for StringProvider, used for the auto-update failure message and the shared success
     * message.
     */
    private companion object {
        const val AUTO_UPDATE_ERROR_CODE = "subscription_error_auto_update_failed"
        const val ACTION_SUCCESS_CODE = "subscription_action_success"
    }
}
