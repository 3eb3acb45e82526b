package com.alletia.shared.core.util.format

/** Builds a country flag emoji from an ISO 3166-1 alpha-2 code (e.g. "NL" -> "🇳"+"🇱"). */
internal object IsoFormatter {
    fun flag(iso: String): String {
        // Only two-letter codes map to a flag; anything else returns empty.
        if (iso.length != 2) return ""
        val code = iso.uppercase()
        if (code.any { it !in 'A'..'Z' }) return ""
        // 0x1F1E6 is REGIONAL INDICATOR SYMBOL LETTER A; letters map to A..Z after it.
        return code.asIterable().joinToString(separator = "") { letter ->
            val codePoint = REGIONAL_INDICATOR_A + (letter - 'A')
            // Each regional indicator lies above U+FFFF, so it is written as a UTF-16 surrogate
            // pair: 10 high bits then 10 low bits of the offset.
            val offset = codePoint - SURROGATE_BASE
            charArrayOf(
                (HIGH_SURROGATE_START + (offset shr 10)).toChar(),
                (LOW_SURROGATE_START + (offset and 0x3FF)).toChar(),
            ).concatToString()
        }
    }

    /**
     * Localized country name for an ISO 3166-1 alpha-2 code (e.g. "NL" -> "Netherlands").
     * Returns empty when the code is invalid or no name other than the code itself is
     * known, so the caller can fall back to its own name.
     */
    fun countryName(iso: String): String {
        if (iso.length != 2) return ""
        val code = iso.uppercase()
        val name = countryDisplayName(code)
        // A name equal to the code means no localized name exists, so empty is returned for the
        // caller's fallback.
        return if (name.isNotBlank() && name != code) name else ""
    }

    private const val REGIONAL_INDICATOR_A = 0x1F1E6
    private const val SURROGATE_BASE = 0x10000
    private const val HIGH_SURROGATE_START = 0xD800
    private const val LOW_SURROGATE_START = 0xDC00
}
