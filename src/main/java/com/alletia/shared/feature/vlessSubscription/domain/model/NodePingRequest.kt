/*
 * Pairs a config id with the config JSON that a ping is run against.
 */
package com.alletia.shared.feature.vlessSubscription.domain.model

data class NodePingRequest(
  val configId: Long,
  val configJson: String,
)
