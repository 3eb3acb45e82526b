/*
 * Holds one parsed config: its remark, an optional icon and the config JSON.
 */
package com.alletia.shared.feature.vlessSubscription.domain.model

data class ParsedVlessConfig(
  val remark: String,
  val icon: String?,
  val configJson: String,
)
