/*
 * Contract for suspend reads of the DoH and DNS settings as strings.
 */
package com.alletia.vpn.core.data.vpn.api.dataSource

interface ClientApiLocalDataSource {
    suspend fun getDoh(): String
    suspend fun getDns(): String
}
