/*
 * Runs a startup preparation on a background scope and publishes its progress as a StateFlow of
 * HandlePresentationState. prepare refreshes the user profile and falls back to the cached one if
 * the refresh fails. When the profile has a subscription, it also ensures a client certificate
 * before emitting Success. Any blocking failure becomes an Error with a localized message and a
 * retry action that calls prepare again. close cancels the scope, so prepare should not be
 * expected to do work after it.
 */
package com.alletia.shared.feature.prepareMain.presentation

import co.touchlab.kermit.Logger
import com.alletia.shared.core.common.dispatchers.ioDispatcher
import com.alletia.shared.core.common.model.HandlePresentationState
import com.alletia.shared.core.domain.model.billingApi.SubscriptionRequiredException
import com.alletia.shared.core.domain.model.billingApi.hasSubscription
import com.alletia.shared.core.domain.repository.billingApi.UserProfileRepository
import com.alletia.shared.core.domain.repository.localization.StringProvider
import com.alletia.shared.core.domain.useCase.billingApi.EnsureClientCertificateUseCase
import com.alletia.shared.core.domain.useCase.billingApi.RefreshUserProfileUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class PrepareMainComponent(
    private val refreshUserProfileUseCase: RefreshUserProfileUseCase,
    private val userProfileRepository: UserProfileRepository,
    private val ensureClientCertificateUseCase: EnsureClientCertificateUseCase,
    private val stringProvider: StringProvider
) {

    private val logger = Logger.withTag("PrepareMainComponent")

    /**
     * SupervisorJob keeps one failed run from cancelling the scope, so a retry can still launch.
     */
    private val scope = CoroutineScope(SupervisorJob() + ioDispatcher)

    private var prepareJob: Job? = null

    private val _state =
        MutableStateFlow<HandlePresentationState<Unit>>(HandlePresentationState.None)
    val state: StateFlow<HandlePresentationState<Unit>> = _state.asStateFlow()

    fun prepare() {
        val currentJob = prepareJob
        // A call during an active run is ignored; a finished or cancelled job lets a new run
        // start.
        if (currentJob?.isActive == true) return

        prepareJob = scope.launch {
            _state.value = HandlePresentationState.Loading

            val profileResult = refreshUserProfileUseCase()
            profileResult.exceptionOrNull()?.let { error ->
                logger.e(error) { "failed to refresh user profile" }
            }
            // Fall back to the cached profile when the refresh failed
            val profile = profileResult.getOrNull() ?: userProfileRepository.getCachedUserProfile()
            if (profile == null) {
                // If the refresh succeeded but yielded null, the error is null and maps to the
                // unknown_error key.
                _state.value = error(profileResult.exceptionOrNull())
                return@launch
            }

            if (profile.hasSubscription) {
                ensureClientCertificateUseCase().onFailure { failure ->
                    // A missing subscription does not block preparation
                    if (failure is SubscriptionRequiredException) return@onFailure
                    logger.e(failure) { "failed to obtain client certificate" }
                    _state.value = error(failure)
                    // Ends the coroutine so the Success below is never set after an error.
                    return@launch
                }
            }

            _state.value = HandlePresentationState.Success(Unit)
        }
    }

    fun close() {
        scope.cancel()
    }

    /**
     * The throwable's message is used as a string key, with unknown_error when there is none. The
     * retry runs after this job has finished, so the active-job guard in prepare lets it start.
     */
    private suspend fun error(throwable: Throwable?) = HandlePresentationState.Error(
        message = stringProvider.getString(throwable?.message ?: "unknown_error"),
        retryAction = { prepare() }
    )

}
