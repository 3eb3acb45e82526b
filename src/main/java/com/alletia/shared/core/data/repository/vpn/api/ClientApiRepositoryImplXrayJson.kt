package com.alletia.shared.core.data.repository.vpn.api

import com.alletia.shared.core.data.model.vpn.api.ApiResult
import com.alletia.vpn.core.domain.common.model.DNSNode
import com.alletia.vpn.core.domain.vpn.api.model.XrayConfigBundle
import com.alletia.vpn.core.domain.vpn.api.model.XrayNodeConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * Fetches the base, DNS and per-node Xray configs concurrently in the caller's scope, then returns
 * a bundle only if every fetch succeeded; the first error met in await order becomes the failure.
 */
internal suspend fun CoroutineScope.xrayConfigBundle(
    nodes: List<DNSNode>,
    repository: ClientApiRepositoryImpl,
    masterDomain: String,
    nodeKey: String
): Result<XrayConfigBundle> {

    val baseDeferred =
        async { repository.remoteDataSource.getXrayJson(masterDomain, nodeKey, ClientApiRepositoryImpl.BASE_XRAY_JSON) }
    val dnsDeferred = async {
        val dns = repository.localDataSource.getDns()
        val doh = repository.localDataSource.getDoh()
        // The DNS profile depends on the stored DNS and on whether DoH is set
        val profile = repository.getProfileName(dns, doh.isNotEmpty())
        repository.remoteDataSource.getXrayJson(masterDomain, nodeKey, profile)
    }

    // Pairs each node with its request so its domain stays tied to the result; an empty node list
    // yields an empty config list.
    val nodeDeferredList = nodes.map { node ->
        node to async { repository.remoteDataSource.getXrayJson(masterDomain, nodeKey, node.profile) }
    }

    // An early return here leaves the other requests running in the scope rather than cancelling
    // them.
    val xrayBase = when (val baseResult = baseDeferred.await()) {
        is ApiResult.Success -> baseResult.data
        is ApiResult.Error -> return Result.failure(Exception(baseResult.error.code))
    }

    val dns = when (val dnsResult = dnsDeferred.await()) {
        is ApiResult.Success -> dnsResult.data
        is ApiResult.Error -> return Result.failure(Exception(dnsResult.error.code))
    }

    val nodeConfigs = mutableListOf<XrayNodeConfig>()
    // Awaiting in list order keeps node configs in the same order as the input nodes.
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

    return Result.success(
        XrayConfigBundle(
            xrayBase,
            dns,
            nodeConfigs
        )
    )
}
