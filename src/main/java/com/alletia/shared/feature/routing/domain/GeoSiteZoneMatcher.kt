/*
 * Matches geosite keys against country codes, case-insensitively. `matches` answers yes or no.
 * `priorityScore` ranks how directly a geosite names any of several codes.
 */
package com.alletia.shared.feature.routing.domain

internal object GeoSiteZoneMatcher {
    /**
     * The code matches the whole key, or a segment bounded by '-', '_' or '.'. For example,
     * "category-ru" matches "RU" but "russia" does not.
     */
    fun matches(geositeKey: String, countryCode: String): Boolean {
        val key = geositeKey.lowercase()
        val code = countryCode.lowercase()

        return key == code ||
            key.endsWith("-$code") ||
            key.contains("-$code-") ||
            key.endsWith("_$code") ||
            key.contains("_${code}_") ||
            key.endsWith(".$code") ||
            key.contains(".$code.") ||
            key.startsWith("$code.")
    }

    /**
     * Lower scores are closer. The result is the best score over all codes, or 10 when none
     * applies or the set is empty. Codes are not lowercased, so only lowercase codes can score
     * below 10.
     */
    fun priorityScore(geosite: String, countryCodes: Set<String>): Int {
        val normalized = geosite.lowercase()

        return countryCodes
            .minOfOrNull { countryCode ->
                when {
                    normalized == countryCode -> 0
                    normalized.endsWith("-$countryCode") -> 1
                    normalized.endsWith(".$countryCode") -> 2
                    normalized.contains(".$countryCode.") -> 3
                    normalized.contains("-$countryCode-") -> 4
                    // This is a bare substring fallback, so "russia" scores 5 for "ru".
                    normalized.contains(countryCode) -> 5
                    else -> 10
                }
            }
            ?: 10
    }
}
