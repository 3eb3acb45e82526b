/*
 * Room row for one link, keyed by domain, with URL, title and optional favicon bytes. A data class
 * alone would compare the ByteArray by reference, so equals and hashCode are written by hand, and
 * any new field must be added to both.
 */
package com.alletia.vpn.core.database.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class LinkRoutingEntity(
    @PrimaryKey
    val domain: String,
    val url: String,
    val title: String,
    val faviconBytes: ByteArray? = null
) {
    // Favicon bytes are compared by content rather than by reference.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as LinkRoutingEntity
        return domain == other.domain &&
            url == other.url &&
            title == other.title &&
            faviconBytes.contentEquals(other.faviconBytes)
    }

    override fun hashCode(): Int {
        var result = domain.hashCode()
        result = 31 * result + url.hashCode()
        result = 31 * result + title.hashCode()
        // A null favicon adds 0, and two entities holding separate arrays with the same bytes hash
        // alike and compare equal.
        result = 31 * result + (faviconBytes?.contentHashCode() ?: 0)
        return result
    }
}
