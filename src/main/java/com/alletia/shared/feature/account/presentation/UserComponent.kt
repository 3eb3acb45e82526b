/*
 * Exposes the user's profile as a presentation state built from the repository's cached profile
 * and the latest refresh failure, and runs refreshes that update that failure and a refreshing
 * flag. refresh launches refreshUser in the component's own scope, while refreshUser can be
 * awaited directly to get the fresh profile or null.
 */
package com.alletia.shared.feature.account.presentation

import com.alletia.shared.core.common.dispatchers.getIoDispatcher
import com.alletia.shared.core.common.model.HandlePresentationState
import com.alletia.shared.core.domain.model.billingApi.UserProfile
import com.alletia.shared.core.domain.repository.billingApi.UserProfileRepository
import com.alletia.shared.core.domain.repository.localization.StringProvider
import com.alletia.shared.core.domain.useCase.billingApi.RefreshUserProfileUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class UserComponent(
    private val userProfileRepository: UserProfileRepository,
    private val refreshUserProfileUseCase: RefreshUserProfileUseCase,
    private val stringProvider: StringProvider,
) {

    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + getIoDispatcher())

    /**
     * Holds the last refresh failure. It is null before any failure and is cleared again by a
     * successful refresh.
     */
    private val _refreshError = MutableStateFlow<HandlePresentationState.Error?>(null)
    private val _isRefreshing = MutableStateFlow(false)

    val isRefreshing: StateFlow<Boolean> = _isRefreshing.asStateFlow()

    /**
     * Recomputes state whenever the cache or the refresh error changes, while the screen
     * collects it.
     */
    val user: StateFlow<HandlePresentationState<UserProfile>> = combine(
        userProfileRepository.cachedUserProfile,
        _refreshError,
    ) { profile, error ->
        userState(profile, error)
    }.stateIn(
        scope = scope,
        started = SharingStarted.WhileSubscribed(),
        initialValue = userState(userProfileRepository.cachedUserProfile.value, null),
    )

    fun refresh() {
        scope.launch { refreshUser() }
    }

    /**
     * Sets isRefreshing for the duration and folds the use case's Result. On success it clears the
     * error and returns the profile. On failure it stores a localized Error whose retryAction
     * calls refresh again, and returns null.
     */
    suspend fun refreshUser(): UserProfile? {
        _isRefreshing.value = true
        return refreshUserProfileUseCase().fold(
            onSuccess = { profile ->
                _refreshError.value = null
                _isRefreshing.value = false
                profile
            },
            onFailure = { throwable ->
                _refreshError.value = HandlePresentationState.Error(
                    message = stringProvider.getString(throwable.message ?: "unknown_error"),
                    retryAction = { refresh() },
                )
                _isRefreshing.value = false
                null
            },
        )
    }

    private fun userState(
        profile: UserProfile?,
        refreshError: HandlePresentationState.Error?,
    ): HandlePresentationState<UserProfile> = when {
        // A cached profile outranks a refresh error, so with a profile cached and a failed refresh
        // the screen still gets Success. The error shows only when nothing is cached, and Loading
        // only when neither exists.
        profile != null -> HandlePresentationState.Success(profile)
        refreshError != null -> refreshError
        else -> HandlePresentationState.Loading
    }
}
