/*
 * Room table of subscriptions, each keyed by a unique url, with title, timestamps and ordering
 * flags.
 */
package com.alletia.shared.core.database.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Because url is unique, inserting a second row with the same url is a conflict that the DAO's
 * conflict strategy must handle.
 */
@Entity(
    indices = [Index(value = ["url"], unique = true)]
)
/**
 * The column defaults of "0" give sortIndex 0 and isPinned false, since Room stores Boolean as an
 * integer.
 */
data class VlessSubscriptionEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val url: String,
    val domain: String,
    val title: String,
    val announce: String? = null,
    val updateIntervalHours: Int? = null,
    val userInfoRaw: String? = null,
    val addedAt: Long,
    val updatedAt: Long,
    @ColumnInfo(defaultValue = "0")
    val sortIndex: Int = 0,
    @ColumnInfo(defaultValue = "0")
    val isPinned: Boolean = false
)
