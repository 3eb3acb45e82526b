/*
 * Connects the VPN to the stored selected region as a cold flow of progress states, and tears the
 * connection down again. connect checks for a region, readies the mTLS HTTP client, gets a client
 * certificate if none is stored, optionally pings the region, then passes the work to a
 * RegionConnector and finally to the VPN controller to start the tunnel. A failed step emits an
 * Error state and ends the flow, and any thrown exception becomes an Unknown error in the trailing
 * catch. disconnect stops the tunnel and notifies the API in parallel, and returns the tunnel's
 * result.
 */
package com.alletia.vpn.core.data.vpn.coordinator.repository

import co.touchlab.kermit.Logger
import com.alletia.shared.core.data.model.vpn.coordinator.VpnCoordinatorConnectionStatus
import com.alletia.shared.core.domain.model.vpn.coordinator.RegionPingResult
import com.alletia.shared.core.domain.repository.billingApi.ClientCertificateRepository
import com.alletia.shared.core.domain.repository.vpn.api.ClientApiRepository
import com.alletia.shared.core.domain.repository.vpn.coordinator.VpnConnectionManager
import com.alletia.shared.core.domain.repository.vpn.pinger.RegionNodesPinger
import com.alletia.shared.core.network.api.client.MtlsHttpClientHolder
import com.alletia.vpn.core.common.VpnCoordinatorState
import com.alletia.vpn.core.data.vpn.coordinator.dataSource.LocalSelectedRegionDataSource
import com.alletia.vpn.core.domain.api.billing.repository.TokenProvider
import com.alletia.vpn.core.domain.network.dns.DnsIpResolver
import com.alletia.vpn.core.domain.vpn.api.model.ClientConnectionResult
import com.alletia.vpn.core.domain.vpn.api.repository.MasterUrlProvider
import com.alletia.vpn.core.domain.vpn.controller.repository.VpnControllerRepository
import com.alletia.vpn.core.domain.vpn.coordinator.model.VpnConnectionError
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow

class MainVpnManagerImpl (
    private val apiRepository: ClientApiRepository,
    private val masterUrlProvider: MasterUrlProvider,
    private val dnsIpResolver: DnsIpResolver,
    private val vpnControllerRepository: VpnControllerRepository,
    private val localSelectedRegionDataSource: LocalSelectedRegionDataSource,
    private val clientCertificateRepository: ClientCertificateRepository,
    private val tokenProvider: TokenProvider,
    private val mtlsHttpClientHolder: MtlsHttpClientHolder,
    private val regionNodesPinger: RegionNodesPinger,
) : VpnConnectionManager {

    private companion object {
        private const val TAG = "MainVpnManagerImpl"
    }
    private val logger = Logger.withTag(TAG)

    /**
     * Built once per manager from the same API repository and DNS resolver. The master domain and
     * region key are passed on each call.
     */
    private val regionConnector = RegionConnector(
        apiRepository = apiRepository,
        dnsIpResolver = dnsIpResolver,
    )

    /**
     * Nothing runs until the flow is collected, and each collection repeats the whole sequence.
     * Status codes come in the order PrepareApiProxy, then ApiProtection only without a
     * certificate, then PingRegion only if supported, then the connector's statuses, then
     * StartTunnel, ending in a Success or Error state.
     */
    override fun connect(): Flow<VpnCoordinatorState<Boolean>> =
        flow {
            val selectedRegion = localSelectedRegionDataSource.getSelectedRegion()
            if (selectedRegion == null) {
                // A missing region is reported as NoAvailableNodes before any status is emitted.
                emit(VpnCoordinatorState.Error(code = VpnConnectionError.NoAvailableNodes.code))
                logger.e { "No selected region" }
                return@flow
            }

            emit(VpnCoordinatorState.Status(status = VpnCoordinatorConnectionStatus.PrepareApiProxy.progressCode))
            val masterDomain = masterUrlProvider.getMasterDomain()
            val isMtlsClientReady = mtlsHttpClientHolder.isReady()
            if (!isMtlsClientReady) {
                mtlsHttpClientHolder.create()
            }

            val hasCertificate = clientCertificateRepository.hasCertificate()
            if (!hasCertificate) {
                emit(VpnCoordinatorState.Status(status = VpnCoordinatorConnectionStatus.ApiProtection.progressCode))
                // If fetching the tokens throws, the flow ends in the catch below with an Unknown
                // error, not FailedToProtectApi.
                val jwt = tokenProvider.getTokens()
                val initCertResult = clientCertificateRepository.obtainCertificate(accessToken = jwt.accessToken)
                if (initCertResult.isFailure) {
                    emit(VpnCoordinatorState.Error(code = VpnConnectionError.FailedToProtectApi.code))
                    logger.e { "Failed to protect api" }
                    return@flow
                }
                // Recreated after the certificate is obtained, even if it was created just above
                // because it was not ready.
                mtlsHttpClientHolder.create()
            }

            // If pinging is unsupported, reachability is not checked and the connector is tried
            // directly.
            if (regionNodesPinger.isSupported()) {
                emit(VpnCoordinatorState.Status(status = VpnCoordinatorConnectionStatus.PingRegion.progressCode))
                // firstOrNull skips Loading and takes the first finished result; if the pinger
                // completes empty, the value is null and the connect stops with
                // RegionUnavailable.
                val pingResult = regionNodesPinger.pingRegion(region = selectedRegion).firstOrNull { isRegionPingFinished(it) }
                // Any finished result other than Success, and a null result, both give
                // RegionUnavailable. Unlike the other failures, this one is not logged.
                if (pingResult !is RegionPingResult.Success) {
                    emit(VpnCoordinatorState.Error(code = VpnConnectionError.RegionUnavailable.code))
                    return@flow
                }
            }

            // The onStatus callback runs inside this flow builder, so the connector's progress
            // reaches the same collector between PingRegion and StartTunnel.
            val connection = when (val result = regionConnector.connect(
                masterDomain = masterDomain,
                regionKey = selectedRegion.nodeKey,
                onStatus = { emitConnectionStatus(it) }
            )) {
                is RegionConnectionResult.Success -> result.connection
                is RegionConnectionResult.Failure -> {
                    // The connector's own error code is passed through unchanged.
                    emit(VpnCoordinatorState.Error(code = result.error.code))
                    return@flow
                }
            }

            // Joins the connector's session, node and config with the selected region, which the
            // controller needs to start the tunnel.
            val clientConnection = ClientConnectionResult(
                session = connection.session,
                node = connection.node,
                nodeIp = connection.nodeIp,
                region = selectedRegion,
                xrayConfigBundle = connection.xrayConfigBundle,
            )

            emit(VpnCoordinatorState.Status(status = VpnCoordinatorConnectionStatus.StartTunnel.progressCode))
            val tunnel = vpnControllerRepository.connect(connectionResult = clientConnection)
            if (tunnel.isSuccess) {
                emit(VpnCoordinatorState.Success(data = true))
            } else {
                emit(VpnCoordinatorState.Error(code = VpnConnectionError.TunnelConnectionFailed.code))
                // The exception is logged both as the throwable and in the message text.
                logger.e(throwable = tunnel.exceptionOrNull()) { "Failed to start tunnel: ${tunnel.exceptionOrNull()?.message}" }
            }
        }.catch {
            // Only exceptions thrown upstream land here. Error states emitted earlier have already
            // ended the flow normally.
            logger.e(throwable = it) { "connect error"  }
            emit(VpnCoordinatorState.Error(code = VpnConnectionError.Unknown.code))
        }

    override suspend fun disconnect(): Result<Unit> =
        coroutineScope {
            try {
                val selectedRegion =
                    localSelectedRegionDataSource.getSelectedRegion() ?: return@coroutineScope vpnControllerRepository.disconnect()
                // The mTLS client is made ready before disconnectFromRegion below runs.
                if (!mtlsHttpClientHolder.isReady()) {
                    mtlsHttpClientHolder.create()
                }

                val masterDomain = masterUrlProvider.getMasterDomain()

                // The tunnel stop and the API disconnect run concurrently inside coroutineScope.
                // If one throws, the scope cancels the other and the exception reaches the catch.
                val tunnelStopResult = async {
                    vpnControllerRepository.stopVpnTunnel()
                }

                val disconnectResult = async {
                    apiRepository.disconnectFromRegion(
                        masterDomain = masterDomain,
                        region = selectedRegion
                    )
                }

                val stopTunnelResult = tunnelStopResult.await()
                // Awaited so that both finish before returning, but its value is discarded. An API
                // failure returned as a value does not change the result.
                disconnectResult.await()

                stopTunnelResult
            } catch (e: Exception) {
                // Exceptions from either task, or from preparing the client, are returned as a
                // failed Result rather than thrown.
                Result.failure(e)
            }
        }



}
