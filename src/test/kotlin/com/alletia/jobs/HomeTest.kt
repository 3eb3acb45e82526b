/*
 * Checks the home screen against the test app and its fake server: regions and their availability,
 * pings, server and connection-type choice, connecting, reconnecting, switching region, session
 * errors and a region conflict. paidHome signs in, grants a subscription and prepares the app so
 * that a client certificate is present. selected picks a region and waits for it to show as the
 * Main server. settleAfter runs an action and returns the connection state it ends in, which the
 * connection tests assert.
 */
package com.alletia.jobs

import com.alletia.shared.core.common.model.HandlePresentationState
import com.alletia.shared.core.domain.model.vpn.controller.ConnectionType
import com.alletia.shared.core.domain.model.vpn.coordinator.RegionPingResult
import com.alletia.shared.core.domain.model.vpn.coordinator.SelectedServer
import com.alletia.shared.core.security.api.X509CertificateSource
import com.alletia.shared.feature.home.presentation.HomeComponent
import com.alletia.shared.feature.home.presentation.model.HomeConnectionState
import com.alletia.shared.feature.home.presentation.model.ServerStatus
import com.alletia.shared.feature.settings.presentation.SettingsComponent
import com.alletia.shared.feature.vlessSubscription.presentation.VlessSubscriptionsComponent
import com.alletia.vpn.core.domain.common.model.DNSRegion
import com.alletia.vpn.core.domain.vpn.controller.model.VpnConnectionStatus
import com.alletia.vpn.core.domain.vpn.coordinator.model.VpnConnectionError
import com.alletia.vpn.datastore.api.VpnConnectionDataStore
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertIs
import kotlin.test.assertNull
import kotlin.test.assertTrue

class HomeTest {

    /**
     * nodeKey is the key the server, the ping map and SelectedServer.Main use for a region, and
     * the server offers exactly nl and de.
     */
    private val nl = DNSRegion(iso = "NL", nodeKey = "nl", name = "Netherlands")
    private val de = DNSRegion(iso = "DE", nodeKey = "de", name = "Germany")

    /** The home screen of [email], signed in, given a subscription and prepared (client certificate). */
    private fun paidHome(email: String): HomeComponent {
        TestApp.signIn(email)
        TestApp.server.grantSubscription(email)
        // Preparing after the grant is what stores the client certificate needed to connect.
        assertEquals(HandlePresentationState.Success(Unit), TestApp.prepared())
        return TestApp.get()
    }

    private fun HomeComponent.selected(region: DNSRegion) = apply {
        selectRegion(region)
        // apply returns the same component for chaining, after waiting until selectedServer names
        // this region's key.
        await(selectedServer) { (it as? SelectedServer.Main)?.regionKey == region.nodeKey }
    }

    /**
     * The state [HomeComponent.connectionState] settles at after [action], once it has left the
     * current one: [expected] or a failure (a reconnect may pass through Idle on its way).
     */
    private fun HomeComponent.settleAfter(
        expected: HomeConnectionState = HomeConnectionState.Connected,
        action: () -> Unit,
    ): HomeConnectionState = runBlocking {
        // The whole wait is capped at 30 seconds, and on expiry withTimeout throws and the test
        // fails.
        withTimeout(30_000) {
            val before = connectionState.value
            // UNDISPATCHED starts collecting at once, before action runs, so a state reached
            // quickly is not missed. dropWhile skips the state held before the action. For a
            // reconnect from Connected, the starting Connected is dropped and the wait ends on the
            // next Connected or on any Failed.
            val settled = async(start = CoroutineStart.UNDISPATCHED) {
                connectionState.dropWhile { it == before }.first { it == expected || it is HomeConnectionState.Failed }
            }
            action()
            settled.await()
        }
    }

    @Test
    fun `an unpaid user cannot connect - the client certificate is refused`() {
        // A certificate left on this device by an earlier (paid) user is removed at logout.
        runBlocking { TestApp.get<SettingsComponent>().logout() }
        TestApp.signIn("unpaid@example.com")
        val home = TestApp.get<HomeComponent>().selected(nl)
        // With no paid account, the certificate is refused and connecting fails with this message.
        assertEquals(HomeConnectionState.Failed("Failed to protect the connection"), home.settleAfter { home.connect() })
        assertFalse(TestApp.get<X509CertificateSource>().hasCertificate())
    }

    @Test
    fun `J11 list regions and their availability`() {
        val home = paidHome("j11@example.com")
        home.loadRegions()
        val regions = await(home.regionsState) { it !is HandlePresentationState.Loading && it !is HandlePresentationState.None }
        assertEquals(setOf("nl", "de"), assertIs<HandlePresentationState.Success<List<DNSRegion>>>(regions).data.map { it.nodeKey }.toSet())
        val status = settled(home.regionsStatus)
        assertEquals(setOf("nl", "de"), (status as HandlePresentationState.Success).data.availableRegionKeys.toSet())
    }

    @Test
    fun `J12 ping a region`() {
        val home = paidHome("j12@example.com").selected(nl)
        home.pingRegion(nl)
        // Waits until nl has a ping entry that is no longer Loading, then requires a Success.
        val pings = await(home.regionPings) { it["nl"] != null && it["nl"] != RegionPingResult.Loading }
        assertIs<RegionPingResult.Success>(pings["nl"])
        // The selected server's status must become a latency, not Unavailable.
        assertIs<ServerStatus.Latency>(await(home.selectedServerStatus) { it is ServerStatus.Latency || it == ServerStatus.Unavailable })
    }

    @Test
    fun `J13 choose a server and connection type`() {
        TestApp.started()
        val home = TestApp.get<HomeComponent>().selected(de)

        val vless = TestApp.get<VlessSubscriptionsComponent>()
        // Importing the fake server's subscription URL gives a subscription whose first config is
        // then selected.
        vless.import(TestApp.server.subscriptionUrl)
        val subscriptions = await(vless.subscriptions) { it is HandlePresentationState.Success && it.data.isNotEmpty() }
        val config = (subscriptions as HandlePresentationState.Success).data.first().configs.first()
        home.selectVlessServer(config)
        await(home.selectedServer) { (it as? SelectedServer.Subscription)?.configId == config.id }
        // Selecting a VLESS config also switches the connection type to SUBSCRIPTION.
        await(home.selectedConnectionType) { it == ConnectionType.SUBSCRIPTION }

        // Switching the type back shows the region chosen before.
        home.selectConnectionType(ConnectionType.MAIN)
        await(home.selectedServer) { (it as? SelectedServer.Main)?.regionKey == "de" }
    }

    @Test
    fun `J14 connect, reconnect, switch region and disconnect`() {
        val home = paidHome("j14@example.com").selected(nl)
        assertEquals(HomeConnectionState.Connected, home.settleAfter { home.connect() })
        // The VPN status itself reports CONNECTED, and no permission error is shown.
        assertEquals(VpnConnectionStatus.CONNECTED, home.vpnUIState.value.status)
        assertNull(home.permissionErrorMessage.value)
        // Reconnect must come back to Connected, and settleAfter tolerates the Idle step in
        // between.
        assertEquals(HomeConnectionState.Connected, home.settleAfter { home.reconnect() })

        // The switch releases the old region on the server before holding the new one.
        assertEquals(HomeConnectionState.Connected, home.settleAfter { home.selectAndConnectRegion(de, reconnect = true) })
        // The server's held regions must contain de and not nl, and the message prints the set on
        // failure.
        val held = TestApp.server.heldRegions()
        assertTrue("de" in held && "nl" !in held, "held: $held")

        // Idle is passed as the expected state, since disconnecting never reaches Connected.
        assertEquals(HomeConnectionState.Idle, home.settleAfter(HomeConnectionState.Idle) { home.disconnect() })
        assertEquals(VpnConnectionStatus.DISCONNECTED, home.vpnUIState.value.status)
    }

    @Test
    fun `J14 a session error from the tunnel is shown until cleared`() {
        val store = TestApp.get<VpnConnectionDataStore>()
        val home = TestApp.get<HomeComponent>()
        // Writing the SessionExpired code to the store is enough for the home screen to show its
        // message.
        runBlocking { store.saveSessionError(VpnConnectionError.SessionExpired.code) }
        await(home.sessionErrorMessage) { it == "Your session has expired" }
        home.clearSessionError()
        assertNull(home.sessionErrorMessage.value)
        // Clearing also empties the stored session error, not just the shown message.
        await(store.getSessionError()) { it.isEmpty() }
    }

    @Test
    fun `a region conflict on connect is recovered by releasing the region and holding it again`() {
        val home = paidHome("conflict@example.com").selected(de)
        // The fake server answers the next hold of de with a conflict, yet connect must still end
        // Connected.
        TestApp.server.conflictOnNextHold("de")
        assertEquals(HomeConnectionState.Connected, home.settleAfter { home.connect() })
        assertEquals(HomeConnectionState.Idle, home.settleAfter(HomeConnectionState.Idle) { home.disconnect() })
    }
}
