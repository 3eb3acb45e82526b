/*
 * A value type holding one country code, compared by that code alone.
 */
package com.alletia.shared.feature.routing.domain.model

data class XrayGeoZone(val countryCode: String)
