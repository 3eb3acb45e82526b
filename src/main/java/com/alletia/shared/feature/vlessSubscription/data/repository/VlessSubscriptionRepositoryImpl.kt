/*
 * Keeps VLESS subscriptions in a local store and refreshes them from a remote source. Import and
 * refresh both go through storeSubscription, which fetches the body and reads the response headers
 * for a moved location. It then parses the configs, merges them with any existing row, upserts and
 * reads the result back. runOperation turns these steps into a Result, keeping typed subscription
 * errors, wrapping other exceptions as Unknown and rethrowing cancellation. Bulk refreshes take
 * one snapshot of the stored rows from observeAll and refresh them one after another, and the
 * auto-update flow also emits progress states.
 */
package com.alletia.shared.feature.vlessSubscription.data.repository

import co.touchlab.kermit.Logger
import com.alletia.shared.core.data.dataSource.vpn.vless.VlessConfigLocalDataSource
import com.alletia.shared.core.database.entities.VlessConfigEntity
import com.alletia.shared.core.database.entities.VlessSubscriptionEntity
import com.alletia.shared.core.database.entities.VlessSubscriptionWithConfigs
import com.alletia.shared.core.domain.model.vpn.vless.VlessConfig
import com.alletia.shared.core.util.currentTimeMillis
import com.alletia.shared.core.util.extractDomain
import com.alletia.shared.core.util.hasValidHost
import com.alletia.shared.core.util.normalizeUrl
import com.alletia.shared.feature.vlessSubscription.data.datasource.local.VlessSubscriptionLocalDataSource
import com.alletia.shared.feature.vlessSubscription.data.datasource.remote.SubscriptionResponse
import com.alletia.shared.feature.vlessSubscription.data.datasource.remote.SubscriptionResponseHeaders
import com.alletia.shared.feature.vlessSubscription.data.datasource.remote.VlessSubscriptionRemoteDataSource
import com.alletia.shared.feature.vlessSubscription.data.mapper.toVlessSubscription
import com.alletia.shared.feature.vlessSubscription.data.parser.SubscriptionConfigParser
import com.alletia.shared.feature.vlessSubscription.domain.model.ParsedVlessConfig
import com.alletia.shared.feature.vlessSubscription.domain.model.VlessSubscription
import com.alletia.shared.feature.vlessSubscription.domain.model.VlessSubscriptionError
import com.alletia.shared.feature.vlessSubscription.domain.model.VlessSubscriptionException
import com.alletia.shared.feature.vlessSubscription.domain.model.VlessSubscriptionsUpdateState
import com.alletia.shared.feature.vlessSubscription.domain.repository.VlessSubscriptionRepository
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

class VlessSubscriptionRepositoryImpl(
    private val localDataSource: VlessSubscriptionLocalDataSource,
    private val remoteDataSource: VlessSubscriptionRemoteDataSource,
    private val parser: SubscriptionConfigParser,
    private val configLocalDataSource: VlessConfigLocalDataSource,
) : VlessSubscriptionRepository {

    private companion object {
        private const val TAG = "VlessSubscriptionRepository"
        /**
         * Equals 3,600,000 and converts the hour interval into milliseconds in isUpdateDue.
         */
        private const val MILLIS_IN_HOUR = 60L * 60L * 1_000L
    }

    /**
     * The URL and domain a subscription is stored under after the response headers have been
     * applied.
     */
    private data class SubscriptionLocation(
        val url: String,
        val domain: String,
    )

    private val logger = Logger.withTag(TAG)

    override fun observeAll(): Flow<List<VlessSubscription>> =
        localDataSource
            .observeAll()
            .map { rows -> rows.mapNotNull(VlessSubscriptionWithConfigs::toVlessSubscription) }

    override suspend fun import(url: String): Result<VlessSubscription> =
        runOperation {
            // Trimming and normalizing before the duplicate check means padded or differently
            // written input is compared in its stored form.
            val normalizedUrl = url.trim().normalizeUrl()
            if (!normalizedUrl.hasValidHost()) {
                throw VlessSubscriptionException(VlessSubscriptionError.InvalidUrl)
            }

            val existing = localDataSource.getByUrl(normalizedUrl)
            if (existing != null) {
                throw VlessSubscriptionException(VlessSubscriptionError.AlreadyExists)
            }

            val addedAt = currentTimeMillis()
            // A null existing row gives the new entity id 0, sort index 0 and no pin, and addedAt
            // is fixed here once.
            storeSubscription(
                existing = null,
                requestUrl = normalizedUrl,
                addedAt = addedAt,
            )
        }

    override suspend fun refresh(id: Long): Result<VlessSubscription> =
        runOperation {
            // Refresh requests the stored URL, which may already be one set by a previous header,
            // and keeps the original addedAt.
            val existing = localDataSource.getById(id)
                ?: throw VlessSubscriptionException(VlessSubscriptionError.NotFound)
            storeSubscription(
                existing = existing,
                requestUrl = existing.subscription.url,
                addedAt = existing.subscription.addedAt,
            )
        }

    override suspend fun refreshAll(): Result<Unit> =
        try {
            // first() reads a single snapshot, so rows added during the loop are not refreshed.
            // Each failure is only logged, so the result is success even when every refresh fails.
            localDataSource
                .observeAll()
                .first()
                .map { it.subscription.id }
                .forEach { id ->
                    refresh(id)
                        .onFailure { throwable ->
                            logger.w(throwable) { "Failed to refresh subscription $id" }
                        }
                }
            Result.success(Unit)
        } catch (e: CancellationException) {
            // Cancellation is rethrown so that stopping the coroutine is not reported as a refresh
            // failure.
            throw e
        } catch (e: Exception) {
            logger.e(e) { "Failed to refresh subscriptions" }
            Result.failure(e)
        }

    override fun updateSubscriptionsIfNeeded(): Flow<VlessSubscriptionsUpdateState> =
        flow {
            // Waits 40 seconds before checking whether any subscription is due.
            delay(40.seconds)

            val now = currentTimeMillis()
            val idsToUpdate =
                localDataSource
                    .observeAll()
                    .first()
                    .filter { it.subscription.isUpdateDue(now) }
                    .map { it.subscription.id }

            val updated = mutableListOf<VlessSubscription>()
            // A linked set keeps the failed ids in the order they were attempted.
            val failed = linkedSetOf<Long>()
            // Shrinks after each refresh, so for ids [1,2,3] the Updating states carry {1,2,3},
            // then {2,3}, then {3}, and Finished follows.
            val current = idsToUpdate.toMutableSet()

            idsToUpdate.forEach { id ->
                emit(VlessSubscriptionsUpdateState.Updating(current.toSet()))

                refresh(id)
                    .onSuccess { updated += it }
                    .onFailure { throwable ->
                        failed += id
                        logger.w(throwable) { "Failed to auto-update subscription $id" }
                    }

                current -= id
            }

            emit(VlessSubscriptionsUpdateState.Finished(updated, failed))
        }.catch { throwable ->
            logger.e(throwable) { "Failed to auto-update subscriptions" }
            // Errors such as a failing snapshot read become a Failed state and are not thrown to
            // the collector.
            emit(VlessSubscriptionsUpdateState.Failed(throwable))
        }

    override suspend fun reorder(orderedIds: List<Long>): Result<Unit> =
        try {
            localDataSource.reorder(orderedIds)
            Result.success(Unit)
        } catch (e: Exception) {
            logger.e(e) { "Failed to reorder subscriptions" }
            Result.failure(e)
        }

    override suspend fun setPinned(
        id: Long,
        isPinned: Boolean,
    ): Result<Unit> =
        try {
            localDataSource.setPinned(
                id = id,
                isPinned = isPinned,
            )
            Result.success(Unit)
        } catch (e: Exception) {
            logger.e(e) { "Failed to change pin state of subscription $id" }
            Result.failure(e)
        }

    override suspend fun delete(id: Long): Result<Unit> =
        try {
            localDataSource.deleteById(id)
            Result.success(Unit)
        } catch (e: Exception) {
            logger.e(e) { "Failed to delete subscription $id" }
            Result.failure(e)
        }

    override suspend fun getConfig(configId: Long): VlessConfig? =
        configLocalDataSource.getById(configId)

    override suspend fun getConfigs(subscriptionId: Long): List<VlessConfig> =
        configLocalDataSource.getBySubscription(subscriptionId)

    override suspend fun savePing(
        configId: Long,
        pingMs: Long?,
    ) {
        configLocalDataSource.updatePing(configId, pingMs)
    }

    private suspend fun storeSubscription(
        existing: VlessSubscriptionWithConfigs?,
        requestUrl: String,
        addedAt: Long,
    ): VlessSubscription {
        // getOrThrow turns a failed fetch or parse into an exception that runOperation wraps as
        // Unknown unless it is already a typed error.
        val response = remoteDataSource.fetch(requestUrl).getOrThrow()
        val location = response.headers.resolveLocation(requestUrl)
        // Parsing happens before any write, so a bad body leaves the stored subscription
        // unchanged.
        val parsedConfigs = parser.parse(response.body).getOrThrow()

        val subscriptionEntity =
            existing.buildEntity(
                location = location,
                response = response,
                addedAt = addedAt,
            )
        val configEntities =
            parsedConfigs.buildConfigs(existing)

        val storedId =
            localDataSource.upsertWithConfigs(
                subscription = subscriptionEntity,
                configs = configEntities,
            )

        // Reads the row back by the returned id to build the domain model, and reports Unknown if
        // it is missing or cannot be mapped.
        return localDataSource
            .getById(storedId)
            ?.toVlessSubscription()
            ?: throw VlessSubscriptionException(VlessSubscriptionError.Unknown)
    }

    // The server may move the subscription to a new URL or just a new domain.
    private fun SubscriptionResponseHeaders.resolveLocation(requestUrl: String): SubscriptionLocation {
        // Blank header values count as absent.
        val newUrl = newUrl?.trim()?.takeIf(String::isNotEmpty)
        val newDomain = newDomain?.trim()?.takeIf(String::isNotEmpty)
        return when {
            // A full new URL takes precedence over a new domain.
            newUrl != null -> {
                val normalizedUrl = newUrl.normalizeUrl()
                SubscriptionLocation(
                    url = normalizedUrl,
                    domain = normalizedUrl.extractDomain(),
                )
            }

            newDomain != null -> {
                val nextDomain = newDomain
                    .normalizeUrl()
                    .extractDomain()
                val currentDomain = requestUrl.extractDomain()
                SubscriptionLocation(
                    url = requestUrl.replaceFirst(currentDomain, nextDomain),
                    domain = nextDomain,
                )
            }

            else -> {
                SubscriptionLocation(
                    url = requestUrl,
                    domain = requestUrl.extractDomain(),
                )
            }
        }
    }

    /**
     * Header values win and previous values fill the gaps. A blank title is skipped and falls back
     * to the old title, then to the domain, while announce is taken as sent. updatedAt is reset to
     * now, which restarts the auto-update interval.
     */
    private fun VlessSubscriptionWithConfigs?.buildEntity(
        location: SubscriptionLocation,
        response: SubscriptionResponse,
        addedAt: Long,
    ): VlessSubscriptionEntity =
        VlessSubscriptionEntity(
            id = this?.subscription?.id ?: 0L,
            url = location.url,
            domain = location.domain,
            title =
                response.headers.profileTitle?.takeIf(String::isNotBlank)
                    ?: this?.subscription?.title
                    ?: location.domain,
            announce = response.headers.announce ?: this?.subscription?.announce,
            updateIntervalHours =
                response.headers.profileUpdateIntervalHours
                    ?: this?.subscription?.updateIntervalHours,
            userInfoRaw = response.headers.userInfoRaw ?: this?.subscription?.userInfoRaw,
            addedAt = addedAt,
            updatedAt = currentTimeMillis(),
            sortIndex = this?.subscription?.sortIndex ?: 0,
            isPinned = this?.subscription?.isPinned ?: false,
        )

    private fun List<ParsedVlessConfig>.buildConfigs(
        existing: VlessSubscriptionWithConfigs?,
    ): List<VlessConfigEntity> {
        // Pings carry over by remark, so a renamed config loses its ping. With duplicate remarks,
        // associate keeps the last one's value.
        val previousPings =
            existing
                ?.configs
                ?.associate { it.remark to it.lastPingMs }
                .orEmpty()

        // Configs for a new subscription carry id 0 here, and storing them under the real id is
        // left to upsertWithConfigs.
        val savedSubscriptionId = existing?.subscription?.id ?: 0L

        // orderIndex follows the parser's output order.
        return mapIndexed { index, parsedConfig ->
            VlessConfigEntity(
                subscriptionId = savedSubscriptionId,
                remark = parsedConfig.remark,
                icon = parsedConfig.icon,
                configJson = parsedConfig.configJson,
                orderIndex = index,
                lastPingMs = previousPings[parsedConfig.remark],
            )
        }
    }

    private fun VlessSubscriptionEntity.isUpdateDue(now: Long): Boolean {
        // A missing, zero or negative interval means the subscription is never auto-updated.
        val intervalHours = updateIntervalHours?.takeIf { it > 0 } ?: return false
        // With a 12-hour interval the threshold is 43,200,000 ms, so a row updated at 1,000,000 is
        // due once now reaches 44,200,000.
        return now - updatedAt >= intervalHours * MILLIS_IN_HOUR
    }

    /**
     * Being inline lets the block call suspend functions from the suspending callers.
     */
    private inline fun <T> runOperation(block: () -> T): Result<T> =
        try {
            Result.success(block())
        } catch (e: VlessSubscriptionException) {
            // Typed errors are caught first so that their own error code is kept instead of being
            // replaced by Unknown.
            logger.e(e) { "Subscription operation failed: ${e.error.code}" }
            Result.failure(e)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            logger.e(e) { "Subscription operation failed" }
            Result.failure(
                VlessSubscriptionException(
                    error = VlessSubscriptionError.Unknown,
                    cause = e,
                ),
            )
        }
}
