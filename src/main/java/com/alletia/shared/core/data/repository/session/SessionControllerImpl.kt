/*
 * Reports login state from the stored access token and runs logout as an ordered teardown. Logout
 * clears certificates, resets privacy consent, disconnects the VPN if it is connected, wipes user
 * data and closes the mTLS HTTP client. The first exception stops the sequence and is returned as
 * a failed Result, and steps already done are not undone.
 */
package com.alletia.shared.core.data.repository.session

import co.touchlab.kermit.Logger
import com.alletia.shared.core.data.dataSource.confirmConsent.LocalConsentDataSource
import com.alletia.shared.core.data.dataSource.session.LocalSessionDataSource
import com.alletia.shared.core.domain.repository.session.SessionController
import com.alletia.shared.core.network.api.client.MtlsHttpClientHolder
import com.alletia.shared.core.security.api.CertificatesKeyStore
import com.alletia.vpn.core.domain.vpn.controller.model.VpnConnectionStatus
import com.alletia.vpn.core.domain.vpn.coordinator.repository.VpnCoordinator
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

class SessionControllerImpl(
    private val vpnCoordinator: Lazy<VpnCoordinator>,
    private val localSessionDataSource: LocalSessionDataSource,
    private val localConsentDataSource: LocalConsentDataSource,
    private val certificatesKeyStore: CertificatesKeyStore,
    private val mtlsHttpClientHolder: MtlsHttpClientHolder
) : SessionController {

    private val logger = Logger.withTag(TAG)

    /**
     * True exactly when the stored access token is non-empty.
     */
    override fun isAuth(): Flow<Boolean> = localSessionDataSource.getAccessToken().map { it.isNotEmpty() }

    override suspend fun logOut(): Result<Unit> {
        return try {
            certificatesKeyStore.clear()
            logger.i { "successful clear certificates" }

            localConsentDataSource.savePrivacyConsentConfirmation(false)

            // Takes only the current state snapshot, and this is where the Lazy coordinator is
            // first resolved.
            val currentVpnStatus = vpnCoordinator.value.observeVpnState().first()

            if (currentVpnStatus.status == VpnConnectionStatus.CONNECTED) {
                vpnCoordinator.value.disconnect()
            }
            localSessionDataSource.clearUserData()
            logger.i { "successful clear user data" }

            mtlsHttpClientHolder.close()

            Result.success(Unit)
        } catch (e: Exception) {
            logger.e(e) { "logoutError" }
            Result.failure(e)
        }
    }

    private companion object {
        const val TAG = "AuthSessionControllerImpl"
    }
}
