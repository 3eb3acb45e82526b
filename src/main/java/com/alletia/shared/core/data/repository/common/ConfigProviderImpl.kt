/*
 * Fetches the config from the remote source using the environment's regions domain, stores each
 * successful result locally, and returns it mapped to the domain model; when the remote call
 * fails, the stored copy is used only if useCache is true.
 */
package com.alletia.shared.core.data.repository.common

import com.alletia.shared.core.common.environment.AppEnvironment
import com.alletia.shared.core.common.variables.Constants
import com.alletia.shared.core.data.dataSource.common.LocalConfigDataSource
import com.alletia.shared.core.data.dataSource.common.RemoteConfigDataSource
import com.alletia.shared.core.data.mapper.common.toDomain
import com.alletia.shared.core.domain.model.common.Config
import com.alletia.shared.core.domain.repository.common.ConfigProvider

class ConfigProviderImpl(
    private val remoteDataSource: RemoteConfigDataSource,
    private val localDataSource: LocalConfigDataSource,
    private val environment: AppEnvironment
) : ConfigProvider {
    override suspend fun getConfig(useCache: Boolean): Result<Config> {
        remoteDataSource.getConfig(environment.regionsDomain, Constants.RESOLVING_DOH_DNS).onSuccess {
            // Saving before returning keeps the stored copy equal to the latest remote config,
            // which is what the cache fallback later returns.
            localDataSource.saveConfig(it)
            // This return exits getConfig itself, because onSuccess is inline.
            return Result.success(it.toDomain())
        }.onFailure {
            // Fall back to the locally stored config, reporting the remote error if that fails too
            if (useCache) {
                localDataSource.getConfig().onSuccess {
                    return Result.success(it.toDomain())
                }
            }
            return Result.failure(it)
        }
        return Result.failure(Exception("Failed to get config"))
    }
}
