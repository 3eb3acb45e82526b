/*
 * Returns the Config as a Result; useCache defaults to true unless a caller passes false.
 */
package com.alletia.shared.core.domain.repository.common

import com.alletia.shared.core.domain.model.common.Config

interface ConfigProvider {
    suspend fun getConfig(useCache: Boolean = true): Result<Config>
}
