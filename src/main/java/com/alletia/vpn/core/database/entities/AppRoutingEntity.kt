/*
 * Room row for one app, keyed by its package name, with a title.
 */
package com.alletia.vpn.core.database.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class AppRoutingEntity(
    @PrimaryKey
    val packageName: String,
    val title: String
)
