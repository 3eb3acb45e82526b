/*
 * Declares a batch latency probe: it takes a list of ping requests and returns one Result wrapping
 * the list of results.
 */
package com.alletia.shared.feature.vlessSubscription.domain.repository

import com.alletia.shared.feature.vlessSubscription.domain.model.NodePingRequest
import com.alletia.shared.feature.vlessSubscription.domain.model.NodePingResult

interface NodePinger {
    suspend fun ping(requests: List<NodePingRequest>): Result<List<NodePingResult>>
}
