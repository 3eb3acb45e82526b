/*
 * Domain model of a subscription and the configs it holds. Only id, url, domain, title, addedAt
 * and updatedAt must be given; the rest default to null, zero, false or an empty list.
 */
package com.alletia.shared.feature.vlessSubscription.domain.model

import com.alletia.shared.core.domain.model.vpn.vless.VlessConfig

data class VlessSubscription(
  val id: Long,
  val url: String,
  val domain: String,
  val title: String,
  val announce: String? = null,
  val updateIntervalHours: Int? = null,
  val userInfo: VlessSubscriptionUserInfo? = null,
  val addedAt: Long,
  val updatedAt: Long,
  val sortIndex: Int = 0,
  val isPinned: Boolean = false,
  val configs: List<VlessConfig> = emptyList(),
)
