/*
 * Holds one link picked for routing: its URL, domain, title and optional raw favicon bytes, with
 * equality redefined so the favicon counts by its bytes.
 */
package com.alletia.vpn.core.domain.vpn.routing.model

data class LinkRoutingInfo(
    val url: String,
    val domain: String,
    val title: String,
    val faviconBytes: ByteArray? = null
) {
    // The favicon is compared by content, not by array identity
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes makes an instance unequal to any object of another type.
        if (other == null || javaClass != other.javaClass) return false
        other as LinkRoutingInfo
        return url == other.url &&
            domain == other.domain &&
            title == other.title &&
            faviconBytes.contentEquals(other.faviconBytes)
    }

    /**
     * Kept in step with equals: equal instances hash alike because the favicon feeds
     * contentHashCode, and a null favicon adds 0.
     */
    override fun hashCode(): Int {
        var result = url.hashCode()
        result = 31 * result + domain.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + (faviconBytes?.contentHashCode() ?: 0)
        return result
    }
}
