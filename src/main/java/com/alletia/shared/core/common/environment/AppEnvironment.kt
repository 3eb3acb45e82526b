/*
 * Maps the build's environment name to an enum entry whose subdomain prefixes the shared base
 * domain.
 */
package com.alletia.shared.core.common.environment

import com.alletia.shared.BuildKonfig

enum class AppEnvironment(val subdomain: String) {
    DEV("dev"),
    STAGE("stage"),
    PROD("prod");

    val regionsDomain: String
        get() = "$subdomain.$BASE_DOMAIN"

    fun isProd(): Boolean = this == PROD

    companion object {
        private const val BASE_DOMAIN = "corpnet.example"
        val current = fromValue(BuildKonfig.ENVIRONMENT)

        /**
         * Matches subdomain case-insensitively after trimming, so " PROD " gives PROD; unknown
         * names throw IllegalStateException.
         */
        fun fromValue(value: String): AppEnvironment =
            entries.firstOrNull { it.subdomain.equals(value.trim(), ignoreCase = true) }
                ?: error("Unknown environment: $value")
    }
}
