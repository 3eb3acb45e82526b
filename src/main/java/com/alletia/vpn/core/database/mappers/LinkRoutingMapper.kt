/*
 * Converts link records between the domain LinkRoutingInfo and the Room entity, passing domain,
 * URL, title and favicon bytes unchanged. A null favicon stays null, and the list form keeps
 * element order.
 */
package com.alletia.vpn.core.database.mappers

import com.alletia.vpn.core.database.entities.LinkRoutingEntity
import com.alletia.vpn.core.domain.vpn.routing.model.LinkRoutingInfo

internal fun LinkRoutingInfo.toLinkRoutingEntity(): LinkRoutingEntity = LinkRoutingEntity(
    domain = domain,
    url = url,
    title = title,
    faviconBytes = faviconBytes
)

internal fun LinkRoutingEntity.toLinkRoutingInfo(): LinkRoutingInfo = LinkRoutingInfo(
    url = url,
    domain = domain,
    title = title,
    faviconBytes = faviconBytes
)

internal fun List<LinkRoutingEntity>.toLinkRoutingInfoList(): List<LinkRoutingInfo> = map { entity -> entity.toLinkRoutingInfo() }
