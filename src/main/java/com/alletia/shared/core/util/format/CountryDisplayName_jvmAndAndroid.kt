package com.alletia.shared.core.util.format

import java.util.Locale

/**
 * Name of the region [iso] in the [Locale.getDefault] language, or empty if the
 * code is rejected.
 */
internal fun countryDisplayName(iso: String): String =
    try {
        // Locale.Builder throws on malformed regions, which the catch maps to an empty name.
        Locale
            .Builder()
            .setRegion(iso)
            .build()
            .getDisplayCountry(Locale.getDefault())
    } catch (_: Exception) {
        ""
    }
