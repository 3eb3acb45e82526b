package com.alletia.shared.core.util.format

import com.alletia.vpn.core.domain.common.model.DNSRegion

/**
 * Display helpers for a [DNSRegion]: a localized country name and its flag,
 * rendered from the ISO code, falling back to the region's own values.
 */
val DNSRegion.displayName: String
    get() = IsoFormatter.countryName(iso).ifEmpty { name ?: "" }

/**
 * Falls back to the region's own flag when the ISO code yields no emoji.
 */
val DNSRegion.displayFlag: String
    get() = IsoFormatter.flag(iso).ifEmpty { flag ?: "" }
