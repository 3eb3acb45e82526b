/*
 * Pairs a config id with its measured latency or error text, both optional.
 */
package com.alletia.shared.feature.vlessSubscription.domain.model

data class NodePingResult(
  val configId: Long,
  val latencyMs: Long?,
  val error: String?,
)
