/*
 * Caches the bootstrap config as a JSON string in GlobalDataStore. saveConfig encodes a ConfigDto,
 * and getConfig takes the first emitted stored value and decodes it back.
 */
package com.alletia.shared.core.data.dataSource.common

import com.alletia.shared.core.data.model.common.ConfigDto
import com.alletia.vpn.datastore.api.GlobalDataStore
import kotlinx.coroutines.flow.first
import kotlinx.serialization.json.Json

class LocalConfigDataSource(
    private val dataStore: GlobalDataStore,
    private val json: Json,
) {

    suspend fun getConfig(): Result<ConfigDto> = try {
        val savedConfig = dataStore.getBootstrapConfig().first()

        // A blank stored string counts as nothing saved, and is reported as a failure rather than
        // a decode error.
        if (savedConfig.isBlank()) {
            Result.failure(Exception("No cached config"))
        } else {
            Result.success(json.decodeFromString<ConfigDto>(savedConfig))
        }
    } catch (e: Exception) {
        // Store-read and decode errors become a failed Result instead of propagating.
        Result.failure(e)
    }

    suspend fun saveConfig(config: ConfigDto) {
        dataStore.saveBootstrapConfig(
            json.encodeToString(config)
        )
    }

}
