/*
 * Room loads each subscription together with every config row whose subscriptionId equals the
 * subscription's id.
 */
package com.alletia.shared.core.database.entities

import androidx.room.Embedded
import androidx.room.Relation

data class VlessSubscriptionWithConfigs(
    @Embedded val subscription: VlessSubscriptionEntity,
    @Relation(
        parentColumn = "id",
        entityColumn = "subscriptionId"
    )
    val configs: List<VlessConfigEntity>
)
