package com.alletia.vpn.core.domain.vpn.api.repository

/**
 * Both lookups give an empty string when the domain is missing.
 */
interface MasterUrlProvider {
    suspend fun getMasterDomain(): String
    suspend fun getBootstrapDomain(): String
}
