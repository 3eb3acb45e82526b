/*
 * Reads the locally stored config on every call and maps it to its domain form to supply the
 * master and bootstrap domain strings.
 */
package com.alletia.shared.core.data.repository.vpn.api

import com.alletia.shared.core.data.dataSource.common.LocalConfigDataSource
import com.alletia.shared.core.data.mapper.common.toDomain
import com.alletia.vpn.core.domain.vpn.api.repository.MasterUrlProvider

class MasterUrlProviderImpl(
    private val localConfigDataSource: LocalConfigDataSource,
) : MasterUrlProvider {

    override suspend fun getMasterDomain(): String {
        // A failed read gives null from getOrNull, and the safe calls pass that along, as does a
        // missing services or master, so orEmpty returns "" rather than throwing.
        return localConfigDataSource.getConfig().getOrNull()?.toDomain()?.services?.master.orEmpty()
    }

    override suspend fun getBootstrapDomain(): String {
        return localConfigDataSource.getConfig().getOrNull()?.toDomain()?.bootstrap.orEmpty()
    }
}
