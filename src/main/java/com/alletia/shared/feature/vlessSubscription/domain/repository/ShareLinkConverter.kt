/*
 * Declares a suspending conversion of one share link into outbound JSON text, with any failure
 * wrapped in the Result.
 */
package com.alletia.shared.feature.vlessSubscription.domain.repository

interface ShareLinkConverter {
    suspend fun toOutboundJson(link: String): Result<String>
}
