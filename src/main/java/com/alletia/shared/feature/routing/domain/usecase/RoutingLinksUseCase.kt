/*
 * Use case over the links routing repository. getRoutingLinks, addRoutingLink and
 * removeRoutingLink each return a cold Flow of Resource that emits Loading and then Success or
 * Error, and catch turns any thrown exception into an Error prefixed with the operation name.
 * addRoutingLink validates the host and rejects a domain already stored before it upserts.
 * getFavicon prefers stored bytes and otherwise fetches them.
 */
package com.alletia.shared.feature.routing.domain.usecase

import com.alletia.shared.core.network.api.FaviconGetter
import com.alletia.shared.core.util.extractDomain
import com.alletia.shared.core.util.hasValidHost
import com.alletia.shared.core.util.normalizeUrl
import com.alletia.shared.feature.routing.domain.model.LinkRoutingError
import com.alletia.vpn.core.common.Resource
import com.alletia.vpn.core.domain.vpn.routing.model.LinkRoutingInfo
import com.alletia.vpn.core.domain.vpn.routing.repository.LinksRoutingRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow

class RoutingLinksUseCase(
    private val linksRoutingRepository: LinksRoutingRepository,
    private val faviconGetter: FaviconGetter,
) {

    fun getRoutingLinks(): Flow<Resource<List<LinkRoutingInfo>>> = flow {
        emit(Resource.Loading)
        // Takes only the first snapshot of the repository's list, so the flow completes instead of
        // following later changes.
        emit(Resource.Success(linksRoutingRepository.getAll().first()))
    }.catch { t ->
        emit(Resource.Error(message = "getRoutingLinksError: $t"))
    }

    // Errors carry a LinkRoutingError message, which the component maps to display text.
    fun addRoutingLink(url: String): Flow<Resource<Unit>> = flow {
        emit(Resource.Loading)
        // The input is trimmed first, so "  example.com " is checked and stored as "example.com".
        val link = url.trim()
        if (!link.hasValidHost()) {
            emit(Resource.Error(message = LinkRoutingError.InvalidUrl.message))
            return@flow
        }
        val domain = link.extractDomain()
        // The duplicate check uses the extracted domain rather than the full URL, so two URLs that
        // yield the same domain count as one link.
        if (linksRoutingRepository.getByDomain(domain) != null) {
            emit(Resource.Error(message = LinkRoutingError.LinkAlreadyExist.message))
            return@flow
        }
        // The title is set to the domain, and the stored url is the normalized form of the trimmed
        // input.
        linksRoutingRepository.upsert(LinkRoutingInfo(url = link.normalizeUrl(), domain = domain, title = domain))
        emit(Resource.Success(Unit))
    }.catch { t ->
        emit(Resource.Error(message = "addRoutingLinkError: $t"))
    }

    /**
     * A failing delete yields Loading followed by an Error, because catch sits downstream of the
     * Loading emission.
     */
    fun removeRoutingLink(link: LinkRoutingInfo): Flow<Resource<Unit>> = flow {
        emit(Resource.Loading)
        linksRoutingRepository.delete(link)
        emit(Resource.Success(Unit))
    }.catch { t ->
        emit(Resource.Error(message = "removeRoutingLinkError: $t"))
    }

    /**
     * Stored bytes take precedence; only when faviconBytes is null is the icon fetched by url, and
     * the fetched bytes are not saved here.
     */
    suspend fun getFavicon(link: LinkRoutingInfo): ByteArray? =
        link.faviconBytes ?: faviconGetter.getFavicon(link.url)
}
