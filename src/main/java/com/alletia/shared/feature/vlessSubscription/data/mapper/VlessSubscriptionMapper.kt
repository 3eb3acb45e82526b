/*
 * Converts stored subscription rows into the domain VlessSubscription and parses the raw userinfo
 * string into numeric traffic and expiry fields. The overload taking an entity plus a config list
 * wraps them in VlessSubscriptionWithConfigs and delegates, so both paths share one mapping.
 */
package com.alletia.shared.feature.vlessSubscription.data.mapper

import com.alletia.shared.core.data.dataSource.vpn.vless.toVlessConfig
import com.alletia.shared.core.database.entities.VlessConfigEntity
import com.alletia.shared.core.database.entities.VlessSubscriptionEntity
import com.alletia.shared.core.database.entities.VlessSubscriptionWithConfigs
import com.alletia.shared.feature.vlessSubscription.domain.model.VlessSubscription
import com.alletia.shared.feature.vlessSubscription.domain.model.VlessSubscriptionUserInfo

/**
 * Configs are sorted by orderIndex, and the stable sort keeps input order for equal indexes;
 * userInfo stays null when userInfoRaw is null.
 */
internal fun VlessSubscriptionWithConfigs.toVlessSubscription(): VlessSubscription =
    VlessSubscription(
        id = subscription.id,
        url = subscription.url,
        domain = subscription.domain,
        title = subscription.title,
        announce = subscription.announce,
        updateIntervalHours = subscription.updateIntervalHours,
        userInfo = subscription.userInfoRaw?.toVlessSubscriptionUserInfo(),
        addedAt = subscription.addedAt,
        updatedAt = subscription.updatedAt,
        sortIndex = subscription.sortIndex,
        isPinned = subscription.isPinned,
        configs =
            configs
                .sortedBy { it.orderIndex }
                .map { it.toVlessConfig() },
    )

internal fun VlessSubscriptionEntity.toVlessSubscription(
    configs: List<VlessConfigEntity>,
): VlessSubscription =
    VlessSubscriptionWithConfigs(subscription = this, configs = configs).toVlessSubscription()

/**
 * Разбирает строку subscription-userinfo вида
 * `upload=…; download=…; total=…; expire=…`. Регистр ключа и пробелы вокруг `=`/`;`
 * игнорируются. Неизвестные ключи игнорируются, пустая строка даёт `null`.
 */
internal fun String.toVlessSubscriptionUserInfo(): VlessSubscriptionUserInfo? {
    // For example, "upload=10; Total = 50; foo" gives upload to 10 and total to 50, and foo is
    // dropped.
    val pairs = split(';')
        .mapNotNull { part ->
            val key = part.substringBefore('=', "").trim().lowercase()
            // The value is everything after the first '=', so "a=b=c" yields "b=c".
            val value = part.substringAfter('=', "").trim()
            // If a key appears twice, toMap keeps the later value.
            if (key.isEmpty() || value.isEmpty()) null else key to value
        }
        .toMap()
    // A string with only unknown keys still passes here and yields an object whose fields are all
    // null.
    if (pairs.isEmpty()) return null
    // Non-numeric or overflowing values become null through toLongOrNull.
    return VlessSubscriptionUserInfo(
        upload = pairs["upload"]?.toLongOrNull(),
        download = pairs["download"]?.toLongOrNull(),
        total = pairs["total"]?.toLongOrNull(),
        expiresAt = pairs["expire"]?.toLongOrNull(),
    )
}
