/*
 * Joins two local data sources into one repository for the selected VLESS server and for the
 * connection type, both the selected type and the active type. The observe methods hand back the
 * sources' flows directly, and every write goes straight to a source. Selecting a server also
 * switches the selected type to SUBSCRIPTION, so the two stay in step.
 */
package com.alletia.shared.core.data.repository.vpn.coordinator

import com.alletia.shared.core.data.dataSource.vpn.vless.LocalSelectedVlessServerDataSource
import com.alletia.shared.core.domain.model.vpn.controller.ConnectionType
import com.alletia.shared.core.domain.model.vpn.vless.SelectedVlessServer
import com.alletia.shared.core.domain.repository.vpn.coordinator.SelectedServerRepository
import com.alletia.vpn.core.data.vpn.coordinator.dataSource.LocalConnectionTypeDataSource

import kotlinx.coroutines.flow.Flow

class SelectedServerRepositoryImpl(
    private val vlessServerDataSource: LocalSelectedVlessServerDataSource,
    private val connectionTypeDataSource: LocalConnectionTypeDataSource,
) : SelectedServerRepository {

    override fun observeSelectedVlessServer(): Flow<SelectedVlessServer?> =
        vlessServerDataSource.getFlow()

    override fun observeSelectedType(): Flow<ConnectionType> =
        connectionTypeDataSource.getSelectedTypeFlow()

    override fun observeActiveType(): Flow<ConnectionType?> =
        connectionTypeDataSource.getActiveTypeFlow()

    override suspend fun selectVlessServer(server: SelectedVlessServer) {
        vlessServerDataSource.save(server)
        // This runs only after the server save returns; if that save throws, the selected type is
        // left as it was.
        connectionTypeDataSource.saveSelectedType(ConnectionType.SUBSCRIPTION)
    }

    override suspend fun selectType(type: ConnectionType) {
        connectionTypeDataSource.saveSelectedType(type)
    }

    /**
     * Null is passed through as is, so the active type can be unset, which is why
     * observeActiveType and getActiveType are nullable.
     */
    override suspend fun setActiveType(type: ConnectionType?) {
        connectionTypeDataSource.saveActiveType(type)
    }

    override suspend fun getActiveType(): ConnectionType? =
        connectionTypeDataSource.getActiveType()
}
