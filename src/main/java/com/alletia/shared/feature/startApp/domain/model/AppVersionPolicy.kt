/*
 * Version rules for one platform: lowest allowed version, newest version and update link.
 */
package com.alletia.shared.feature.startApp.domain.model

data class AppVersionPolicy(
    val minimum: String,
    val latest: String,
    val updateUrl: String,
)
