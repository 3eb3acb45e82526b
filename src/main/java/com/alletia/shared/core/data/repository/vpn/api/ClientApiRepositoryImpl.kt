/*
 * Wraps a remote client API and a local settings store behind suspend calls that return Kotlin
 * Result: listing regions and nodes, connecting to and disconnecting from a region, creating,
 * fetching and refreshing sessions, pinging nodes, and assembling an Xray config bundle. Each
 * remote ApiResult becomes a Result. Errors are logged to the VPN logger under
 * LogCategory.CONNECTION and, for thrown exceptions, also to Kermit. connectToRegion and
 * createSession recover from a REGION_CONFLICT code by calling other methods of this class. The
 * bundle is built by a CoroutineScope extension that reads the repository's internal data sources,
 * starts all profile downloads concurrently and then awaits them in a fixed order.
 */
package com.alletia.shared.core.data.repository.vpn.api

import co.touchlab.kermit.Logger

import com.alletia.shared.core.data.mapper.serverConfig.toDomain
import com.alletia.shared.core.data.mapper.vpn.api.toDomain
import com.alletia.shared.core.data.model.vpn.api.ApiResult
import com.alletia.shared.core.data.model.vpn.api.ClientApiXrayProfiles
import com.alletia.shared.core.domain.model.vpn.api.ApiError
import com.alletia.shared.core.domain.model.vpn.api.NodePingStats
import com.alletia.shared.core.domain.repository.vpn.api.ClientApiRepository
import com.alletia.shared.core.util.currentTimeMillis
import com.alletia.vpn.core.data.vpn.api.dataSource.ClientApiLocalDataSource
import com.alletia.vpn.core.data.vpn.api.dataSource.ClientApiRemoteDataSource
import com.alletia.vpn.core.domain.common.model.DNSNode
import com.alletia.vpn.core.domain.common.model.DNSRegion
import com.alletia.vpn.core.domain.vpn.api.model.ClientSession
import com.alletia.vpn.core.domain.vpn.api.model.XrayConfigBundle
import com.alletia.vpn.core.domain.vpn.api.repository.MasterUrlProvider
import com.alletia.vpn.core.domain.vpn.logger.model.LogCategory
import com.alletia.vpn.core.domain.vpn.logger.repository.VpnLoggerRepository
import com.alletia.vpn.core.domain.vpn.routing.model.ConnectionDNS

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.coroutineScope
import com.alletia.vpn.core.domain.vpn.api.model.XrayNodeConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * Real implementation of ClientApiRepository.
 */
class ClientApiRepositoryImpl(
    internal val remoteDataSource: ClientApiRemoteDataSource,
    internal val localDataSource: ClientApiLocalDataSource,
    private val masterUrlProvider: MasterUrlProvider,
    private val logger: VpnLoggerRepository
) : ClientApiRepository {

    /**
     * Console-side logger tagged with TAG; the catch blocks write to it alongside the persistent
     * VPN logger repository.
     */
    private val kLogger = Logger.withTag(TAG)

    /**
     * The master domain is resolved here rather than passed in, and an empty one fails fast
     * without any network request.
     */
    override suspend fun getRegions(): Result<List<DNSRegion>> {
        return try {
            val masterDomain = masterUrlProvider.getMasterDomain()
            if (masterDomain.isEmpty()) {
                val error = Exception("Master URL is not available")
                logger.error(LogCategory.CONNECTION, "get regions error", exception = error)
                return Result.failure(error)
            }
            kLogger.i { "Getting regions from $masterDomain" }
            when (val result = remoteDataSource.getRegions(masterDomain)) {
                is ApiResult.Success -> {
                    // regions is a map, so only its values are mapped and the keys are discarded;
                    // order follows the map's iteration order.
                    Result.success(result.data.regions.values.map { it.toDomain() })
                }
                is ApiResult.Error -> handleApiError<List<DNSRegion>>("get regions error", result.error)
            }
        } catch (e: Exception) {
            kLogger.e(e) { "Failed to get regions" }
            logger.error(LogCategory.CONNECTION, "get regions error", exception = e)
            Result.failure(e)
        }
    }

    /**
     * Unlike getRegions, the master domain comes from the caller and is not checked for emptiness
     * here.
     */
    override suspend fun getRegionsNodes(
        masterDomain: String,
        nodeKey: String
    ): Result<List<DNSNode>> {
        return try {
            when (val result = remoteDataSource.getRegionNodes(masterDomain, nodeKey)) {
                is ApiResult.Success -> {
                    Result.success(result.data.map { it.toDomain() })
                }
                is ApiResult.Error -> handleApiError<List<DNSNode>>("get region nodes error", result.error)
            }
        } catch (e: Exception) {
            kLogger.e(e) { "Failed to get region nodes" }
            logger.error(LogCategory.CONNECTION, "get region nodes error", exception = e)
            Result.failure(e)
        }
    }

    /**
     * Returns the node ids exactly as received, with no domain mapping; it logs under the same
     * context text as getRegionsNodes, so log entries do not tell the two apart.
     */
    override suspend fun getRegionNodeIds(nodeKey: String): Result<List<String>> {
        return try {
            val masterDomain = masterUrlProvider.getMasterDomain()
            if (masterDomain.isEmpty()) {
                val error = Exception("Master URL is not available")
                logger.error(LogCategory.CONNECTION, "get region nodes error", exception = error)
                return Result.failure(error)
            }
            when (val result = remoteDataSource.getAvailableRegionNodes(masterDomain, nodeKey)) {
                is ApiResult.Success -> {
                    Result.success(result.data)
                }
                is ApiResult.Error -> handleApiError<List<String>>("get region nodes error", result.error)
            }
        } catch (e: Exception) {
            kLogger.e(e) { "Failed to get region nodes" }
            logger.error(LogCategory.CONNECTION, "get region nodes error", exception = e)
            Result.failure(e)
        }
    }

    /**
     * On REGION_CONFLICT the call disconnects the same nodeKey and retries exactly once; any other
     * error code goes to handleApiError, whose exception message is the server code.
     */
    override suspend fun connectToRegion(
        masterDomain: String,
        nodeKey: String
    ): Result<Unit> {
        return try {
            when (val result = remoteDataSource.connectToRegion(masterDomain, nodeKey)) {
                is ApiResult.Success -> {
                    Result.success(Unit)
                }
                is ApiResult.Error -> {
                    // Already connected elsewhere: disconnect first, then retry the connection once
                    if (result.error.code == "REGION_CONFLICT") {
                        // disconnectFromRegion logs its own failure, so a failed disconnect
                        // produces two log entries: the original error and the generic one below.
                        val disconnect = disconnectFromRegion(masterDomain, nodeKey)
                        if (disconnect.isFailure) {
                            val noSuccessError = Exception("Failed to disconnect from previous connected region")
                            logger.error(LogCategory.CONNECTION, "connect to region error", exception = noSuccessError)
                            return Result.failure(noSuccessError)
                        }
                        // A single retry only; a second conflict is not handled again and falls
                        // into the error branch.
                        when (val secondResult = remoteDataSource.connectToRegion(masterDomain, nodeKey)) {
                            is ApiResult.Success -> {
                                Result.success(Unit)
                            }
                            is ApiResult.Error -> {
                                // The server's error code from the retry is not carried into this
                                // exception, only the fixed message.
                                val noSuccessError = Exception("Failed to reconnect to the region")
                                logger.error(LogCategory.CONNECTION, "connect to region error", exception = noSuccessError)
                                return Result.failure(noSuccessError)
                            }
                        }
                    } else {
                        handleApiError("connect to region error", result.error)
                    }
                }
            }
        } catch (e: Exception) {
            kLogger.e(e) { "Failed to connect to region" }
            logger.error(LogCategory.CONNECTION, "connect to region error", exception = e)
            Result.failure(e)
        }
    }

    /**
     * Also invoked internally by connectToRegion to clear a conflicting connection before
     * retrying.
     */
    override suspend fun disconnectFromRegion(
        masterDomain: String,
        nodeKey: String
    ): Result<Unit> {
        return try {
            when (val result = remoteDataSource.disconnectFromRegion(masterDomain, nodeKey)) {
                is ApiResult.Success -> {
                    Result.success(Unit)
                }
                is ApiResult.Error -> handleApiError("disconnect from region error", result.error)
            }
        } catch (e: Exception) {
            kLogger.e(e) { "Failed to disconnect from region" }
            logger.error(LogCategory.CONNECTION, "disconnect to region error", exception = e)
            Result.failure(e)
        }
    }

    /**
     * nodeKey is not sent when creating; it is used only on the conflict path, to fetch the
     * session that already exists.
     */
    override suspend fun createSession(
        masterDomain: String,
        domain: String,
        nodeKey: String
    ): Result<ClientSession> {
        return try {
            // Only the first label of domain is sent, wrapped in double quotes as a JSON string
            // literal: "de1.example.com" becomes "\"de1\"", and a domain without a dot is sent
            // whole.
            val sessionRequest = "\"${domain.substringBefore(".")}\""
            when (val result = remoteDataSource.createSession(masterDomain, sessionRequest)) {
                is ApiResult.Success -> {
                    // The session DTO is mapped to the domain ClientSession; the repository keeps
                    // no copy of it.
                    Result.success(result.data.toDomain())
                }
                is ApiResult.Error -> {
                    // A session already exists: fetch it instead of creating a new one
                    if (result.error.code == "REGION_CONFLICT") {
                        // Any failure from getSession is returned as this call's result.
                        getSession(masterDomain, nodeKey)
                    } else {
                        // Non-conflict errors become a failure whose message is the error code.
                        handleApiError("create session error", result.error)
                    }
                }
            }
        } catch (e: Exception) {
            kLogger.e(e) { "Failed to create session" }
            logger.error(LogCategory.CONNECTION, "create session error", exception = e)
            Result.failure(e)
        }
    }

    /**
     * Also used as the fallback for createSession when the server reports REGION_CONFLICT.
     */
    override suspend fun getSession(
        masterDomain: String,
        nodeKey: String
    ): Result<ClientSession> {
        return try {
            when (val result = remoteDataSource.getSession(masterDomain, nodeKey)) {
                is ApiResult.Success -> {
                    Result.success(result.data.toDomain())
                }
                is ApiResult.Error -> handleApiError("get session error", result.error)
            }
        } catch (e: Exception) {
            kLogger.e(e) { "Failed to get session" }
            logger.error(LogCategory.CONNECTION, "get session error", exception = e)
            Result.failure(e)
        }
    }

    /**
     * Same request-and-map shape as getSession; the caller receives the refreshed ClientSession
     * and is responsible for keeping it.
     */
    override suspend fun refreshSession(
        masterDomain: String,
        nodeKey: String
    ): Result<ClientSession> {
        return try {
            when (val result = remoteDataSource.refreshSession(masterDomain, nodeKey)) {
                is ApiResult.Success -> {
                    Result.success(result.data.toDomain())
                }
                is ApiResult.Error -> handleApiError("refresh session error", result.error)
            }
        } catch (e: Exception) {
            kLogger.e(e) { "Failed to refresh session" }
            logger.error(LogCategory.CONNECTION, "refresh session error", exception = e)
            Result.failure(e)
        }
    }

    /**
     * An API error never becomes a failure here; it becomes an "unavailable" stats entry, so
     * callers can compare many nodes without handling errors. This method has no try/catch, so an
     * exception thrown by the data source reaches the caller.
     */
    override suspend fun pingNode(
        nodeUrl: String
    ): Result<NodePingStats> {
        val startTime = currentTimeMillis()

        return when (val result = remoteDataSource.pingNode(nodeUrl)) {
            is ApiResult.Success -> {
                // Wall-clock span around the whole request: a start of 1000 ms and a finish of
                // 1180 ms give a response time of 180.
                val responseTime = currentTimeMillis() - startTime
                val stats = result.data.toDomain(nodeUrl, responseTime)
                Result.success(stats)
            }
            is ApiResult.Error -> {
                kLogger.w { "Node $nodeUrl ping failed: ${result.error.code}" }
                // Only a Kermit warning is written for a failed ping; nothing is recorded in the
                // VPN logger.
                Result.success(NodePingStats.unavailable(nodeUrl))
            }
        }
    }

    /**
     * Delegates to xrayConfigBundle with this repository so it can reach the data sources and
     * getProfileName.
     */
    override suspend fun getXrayJson(
        nodeKey: String,
        masterDomain: String,
        nodes: List<DNSNode>
    ): Result<XrayConfigBundle> {
        return try {
            // coroutineScope makes any child coroutines started while building the bundle finish,
            // or fail together, before this returns, so a failing child surfaces here as an
            // exception and is turned into a failure result; cancellation is rethrown.
            coroutineScope {
                xrayConfigBundle(nodes, this@ClientApiRepositoryImpl, masterDomain, nodeKey)
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so a cancelled caller is not turned into an ordinary
            // failure result.
            throw e
        } catch (e: Exception) {
            kLogger.e(e) { "getXrayJsonError" }
            logger.error(LogCategory.CONNECTION, "get xray json error", exception = e)
            Result.failure(e)
        }
    }

    /**
     * Writes the context and the code to the VPN logger, but the returned exception carries only
     * the code; the type parameter lets every call site reuse it.
     */
    private fun <T> handleApiError(
        errorContext: String,
        error: ApiError
    ): Result<T> {
        logger.error(LogCategory.CONNECTION, "$errorContext: ${error.code}")
        return Result.failure(Exception(error.code))
    }

    /**
     * TAG names the Kermit logger; BASE_XRAY_JSON is the profile name requested as the base config
     * in every bundle.
     */
    internal companion object {
        const val TAG = "ClientApiRepositoryImpl"
        const val BASE_XRAY_JSON = "00_base"
    }

    /**
     * Maps a primary DNS address to a profile name, choosing the DoH variant when dohEnabled is
     * true; any address not among the known primaries, or none saved yet, yields the Google profile.
     */
    internal fun getProfileName(dns: String, dohEnabled: Boolean): String {
        return if (!dohEnabled) {
            when (dns) {
                ConnectionDNS.GOOGLE.primaryDns -> ClientApiXrayProfiles.Google.profileName
                ConnectionDNS.CLOUDFLARE.primaryDns -> ClientApiXrayProfiles.Cloudflare.profileName
                ConnectionDNS.YANDEX.primaryDns -> ClientApiXrayProfiles.Yandex.profileName
                ConnectionDNS.ADGUARD.primaryDns -> ClientApiXrayProfiles.Adguard.profileName
                ConnectionDNS.COMSS.primaryDns -> ClientApiXrayProfiles.Comss.profileName
                else -> ClientApiXrayProfiles.Google.profileName
            }
        } else {
            // Both branches list the same providers in the same order, so a new ConnectionDNS
            // provider needs a case in each branch or it silently falls back to Google.
            when (dns) {
                ConnectionDNS.GOOGLE.primaryDns -> ClientApiXrayProfiles.GoogleDoh.profileName
                ConnectionDNS.CLOUDFLARE.primaryDns -> ClientApiXrayProfiles.CloudflareDoh.profileName
                ConnectionDNS.YANDEX.primaryDns -> ClientApiXrayProfiles.YandexDoh.profileName
                ConnectionDNS.ADGUARD.primaryDns -> ClientApiXrayProfiles.AdguardDoh.profileName
                ConnectionDNS.COMSS.primaryDns -> ClientApiXrayProfiles.ComssDoh.profileName
                else -> ClientApiXrayProfiles.GoogleDoh.profileName
            }
        }
    }
}

/**
 * Declared as a CoroutineScope extension so its async children join the scope opened in
 * getXrayJson; a child that throws cancels its siblings and surfaces there.
 */
internal suspend fun CoroutineScope.xrayConfigBundle(
    nodes: List<DNSNode>,
    repository: ClientApiRepositoryImpl,
    masterDomain: String,
    nodeKey: String
): Result<XrayConfigBundle> {

    // The base, DNS and node requests are all started before the first await, so they run
    // concurrently rather than one after another.
    val baseDeferred =
        async { repository.remoteDataSource.getXrayJson(masterDomain, nodeKey, ClientApiRepositoryImpl.BASE_XRAY_JSON) }
    val dnsDeferred = async {
        // DoH counts as enabled whenever the stored DoH value is a non-empty string; its content
        // is not otherwise used here.
        val dns = repository.localDataSource.getDns()
        val doh = repository.localDataSource.getDoh()
        // The DNS profile depends on the stored DNS and on whether DoH is set
        val profile = repository.getProfileName(dns, doh.isNotEmpty())
        repository.remoteDataSource.getXrayJson(masterDomain, nodeKey, profile)
    }

    // Each node is paired with its Deferred so the resulting config can carry node.domain; nodes
    // that share a profile still get one request each.
    val nodeDeferredList = nodes.map { node ->
        node to async { repository.remoteDataSource.getXrayJson(masterDomain, nodeKey, node.profile) }
    }

    // Results are awaited in order: base, then DNS, then nodes. The first error returns a failure,
    // but the enclosing coroutineScope still waits for the remaining requests before getXrayJson
    // returns.
    val xrayBase = when (val baseResult = baseDeferred.await()) {
        is ApiResult.Success -> baseResult.data
        is ApiResult.Error -> return Result.failure(Exception(baseResult.error.code))
    }

    val dns = when (val dnsResult = dnsDeferred.await()) {
        is ApiResult.Success -> dnsResult.data
        is ApiResult.Error -> return Result.failure(Exception(dnsResult.error.code))
    }

    val nodeConfigs = mutableListOf<XrayNodeConfig>()
    // nodeConfigs keeps the input order of nodes. Any failed node fails the whole bundle, and an
    // empty nodes list yields a bundle with no node configs.
    nodeDeferredList.forEach { (node, deferred) ->
        when (val result = deferred.await()) {
            is ApiResult.Success -> nodeConfigs.add(
                XrayNodeConfig(
                    node.domain,
                    result.data
                )
            )

            is ApiResult.Error -> return Result.failure(Exception(result.error.code))
        }
    }

    // Reached only when the base, DNS and every node request all succeeded.
    return Result.success(
        XrayConfigBundle(
            xrayBase,
            dns,
            nodeConfigs
        )
    )
}
