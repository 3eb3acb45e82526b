package com.alletia.shared.feature.routing.presentation

import com.alletia.shared.core.common.dispatchers.ioDispatcher
import com.alletia.shared.core.common.model.HandlePresentationState
import com.alletia.shared.core.domain.repository.localization.StringProvider
import com.alletia.shared.feature.routing.domain.model.LinkRoutingError
import com.alletia.shared.feature.routing.domain.usecase.RoutingLinksUseCase
import com.alletia.vpn.core.common.Resource
import com.alletia.vpn.core.domain.vpn.routing.model.LinkRoutingInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Component for managing routing links (read, add, remove).
 * Uses SupervisorJob for independent child coroutine operations.
 *
 * @param routingLinksUseCase Use case for link routing operations.
 * @param stringProvider Provider for localized strings.
 */
class RoutingLinksComponent(
    private val routingLinksUseCase: RoutingLinksUseCase,
    private val stringProvider: StringProvider,
) {
    /**
     * SupervisorJob keeps one failed fetch, add or remove from cancelling the other coroutines in
     * this scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + ioDispatcher)

    private val _routingLinks = MutableStateFlow<HandlePresentationState<List<LinkRoutingInfo>>>(
        HandlePresentationState.Loading
    )
    val routingLinks = _routingLinks.asStateFlow()

    private val _addLinkState = MutableStateFlow<HandlePresentationState<Unit>>(
        HandlePresentationState.None
    )
    val addLinkState = _addLinkState.asStateFlow()

    private val _linkIconCache = MutableStateFlow<Map<String, ByteArray>>(emptyMap())
    /** Map of domain to favicon ByteArray. Filled lazily per link. */
    val linkIconCache = _linkIconCache.asStateFlow()

    /**
     * Loads favicon for a link if not already cached.
     * Emits to linkIconCache when the favicon is ready for the link's domain only.
     */
    fun loadFaviconIfNeeded(link: LinkRoutingInfo) {
        // Only a non-null favicon is stored, so a domain whose fetch returned null is fetched
        // again on the next call.
        if (_linkIconCache.value.containsKey(link.domain)) return
        scope.launch {
            val icon = routingLinksUseCase.getFavicon(link)
            if (icon != null) {
                // update() merges atomically, so favicon results finishing together for different
                // domains don't overwrite each other.
                _linkIconCache.update { current -> current + (link.domain to icon) }
            }
        }
    }

    /**
     * Fetches the list of routing links and mirrors each result into routingLinks state.
     */
    fun getRoutingLinks() {
        // The retry callback runs this method again, which starts a new collection of the use case
        // flow.
        routingLinksUseCase.getRoutingLinks()
            .onEach { result ->
                val newState = when (result) {
                    is Resource.Success -> HandlePresentationState.Success(result.data)
                    is Resource.Loading -> HandlePresentationState.Loading
                    is Resource.Error -> HandlePresentationState.Error(
                        message = result.message,
                        retryAction = { getRoutingLinks() }
                    )
                }
                // Each emission replaces the state, so a later Loading or Error hides an earlier
                // Success.
                _routingLinks.value = newState
            }
            .launchIn(scope)
    }

    /**
     * Adds a new routing link. On success, refreshes the list and sets add-link state to success.
     * @param url The URL to add.
     */
    fun addRoutingLink(url: String) {
        routingLinksUseCase.addRoutingLink(url)
            .onEach { result ->
                when (result) {
                    is Resource.Success -> {
                        // The list reload starts before the add state becomes Success. The reload
                        // runs in its own collection, so it may finish later.
                        getRoutingLinks()
                        _addLinkState.value = HandlePresentationState.Success(Unit)
                    }

                    is Resource.Loading -> {
                        // Loading replaces any earlier Success or Error from a previous add.
                        _addLinkState.value = HandlePresentationState.Loading
                    }

                    is Resource.Error -> {
                        // onEach takes a suspend lambda, which lets the suspend
                        // mapRoutingErrorMessage be called here.
                        _addLinkState.value = HandlePresentationState.Error(
                            message = mapRoutingErrorMessage(result.message),
                            retryAction = { addRoutingLink(url) }
                        )
                    }
                }
            }
            .launchIn(scope)
    }

    /**
     * Removes the given routing link. On success, refreshes the list.
     * @param link The link to remove.
     */
    fun removeRoutingLink(link: LinkRoutingInfo) {
        // Loading and Error results are ignored, so the list reloads only after a successful
        // remove.
        routingLinksUseCase.removeRoutingLink(link)
            .onEach { result ->
                if (result is Resource.Success) {
                    getRoutingLinks()
                }
            }
            .launchIn(scope)
    }

    /**
     * Errors are matched by message text. Any message other than the two known ones reaches the UI
     * unchanged.
     */
    private suspend fun mapRoutingErrorMessage(message: String): String = when (message) {
        LinkRoutingError.LinkAlreadyExist.message -> stringProvider.getString("link_already_added")
        LinkRoutingError.InvalidUrl.message -> stringProvider.getString("invalid_url")
        else -> message
    }
}
