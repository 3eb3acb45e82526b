/*
 * Bundles a semver string, the Services group and a bootstrap string into one immutable value.
 */
package com.alletia.shared.core.domain.model.common

data class Config(
    val semver: String,
    val services: Services,
    val bootstrap: String
)
