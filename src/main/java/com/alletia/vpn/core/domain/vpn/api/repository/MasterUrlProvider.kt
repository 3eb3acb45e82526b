package com.alletia.vpn.core.domain.vpn.api.repository

/**
 * Both lookups are nullable, so callers must handle a missing domain.
 */
interface MasterUrlProvider {
    suspend fun getMasterDomain(): String?
    suspend fun getBootstrapDomain(): String?
}
