/*
 * Converts app records between the shared AppInfo model and the Room entity field for field, and
 * the list form maps each element in order.
 */
package com.alletia.vpn.core.database.mappers

import com.alletia.shared.core.data.model.gateway.AppInfo
import com.alletia.vpn.core.database.entities.AppRoutingEntity

internal fun AppInfo.toAppRoutingEntity(): AppRoutingEntity = AppRoutingEntity(
    packageName = packageName,
    title = title
)

internal fun AppRoutingEntity.toAppInfo(): AppInfo = AppInfo(
    title = title,
    packageName = packageName
)

internal fun List<AppRoutingEntity>.toAppInfoList(): List<AppInfo> = map { entity -> entity.toAppInfo() }
