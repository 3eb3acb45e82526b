@file:JvmName("VlessConfigLocalDataSourceKt")

package com.alletia.shared.core.data.dataSource.vpn.vless

import com.alletia.shared.core.database.entities.VlessConfigEntity
import com.alletia.shared.core.domain.model.vpn.vless.VlessConfig

/**
 * Field-for-field mapping from the database entity to the domain model; a field added to one side
 * must be added here too.
 */
fun VlessConfigEntity.toVlessConfig(): VlessConfig = VlessConfig(
    id             = id,
    subscriptionId = subscriptionId,
    remark         = remark,
    icon           = icon,
    configJson     = configJson,
    orderIndex     = orderIndex,
    lastPingMs     = lastPingMs,
)
