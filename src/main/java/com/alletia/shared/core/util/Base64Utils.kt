/*
 * Decodes Base64 text into a string, returning null when the input is blank, has an impossible
 * length, or fails to decode.
 */
package com.alletia.shared.core.util

import kotlin.io.encoding.Base64

fun String.decodeBase64OrNull(): String? {
    val data = filterNot(Char::isWhitespace)
    if (data.isEmpty()) return null
    // Restores stripped padding: a 6-character input gets "==" to reach 8, while a remainder of 1
    // can never be valid Base64.
    val normalized =
        when (data.length % 4) {
            0 -> {
                data
            }

            2 -> {
                "$data=="
            }

            3 -> {
                "$data="
            }

            else -> {
                return null
            }
        }
    val encoding = if (normalized.any { it == '-' || it == '_' }) Base64.UrlSafe else Base64.Default
    return try {
        encoding.decode(normalized).decodeToString()
    } catch (_: Exception) {
        null
    }
}
