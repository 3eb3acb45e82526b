/*
 * Room table of configs, each holding its settings as a raw JSON string, a display position and an
 * optional last ping time, tied to one subscription row.
 */
package com.alletia.shared.core.database.entities

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Deleting a subscription also deletes its configs through the cascade, and the subscriptionId
 * index keeps lookups by parent from scanning the whole table.
 */
@Entity(
    foreignKeys = [
        ForeignKey(
            entity = VlessSubscriptionEntity::class,
            parentColumns = ["id"],
            childColumns = ["subscriptionId"],
            onDelete = ForeignKey.CASCADE
        )
    ],
    indices = [Index(value = ["subscriptionId"])]
)
data class VlessConfigEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val subscriptionId: Long,
    val remark: String,
    val icon: String? = null,
    val configJson: String,
    val orderIndex: Int,
    val lastPingMs: Long? = null
)
