/*
 * Drives the VLESS subscription component against the stub server's subscription: import, list
 * edits, pings, connecting through HomeComponent, and the error for a bad link. listed reads the
 * current list value, and imported adds a query tag so that each test gets its own subscription in
 * the database the JVM shares. Many awaits ignore the emitted value and check the current list
 * through find or listed. VlessAutoUpdateTest runs alone in its class so that the auto-update
 * timer starts inside its test.
 */
package com.alletia.jobs

import com.alletia.shared.core.common.model.HandlePresentationState
import com.alletia.shared.core.database.daos.VlessSubscriptionsDao
import com.alletia.shared.core.domain.model.vpn.coordinator.SelectedServer
import com.alletia.shared.feature.home.presentation.HomeComponent
import com.alletia.shared.feature.home.presentation.model.HomeConnectionState
import com.alletia.shared.feature.vlessSubscription.domain.model.VlessSubscription
import com.alletia.shared.feature.vlessSubscription.domain.model.VlessSubscriptionsUpdateState
import com.alletia.shared.feature.vlessSubscription.presentation.VlessSubscriptionsComponent
import com.alletia.vpn.core.domain.vpn.controller.model.VpnConnectionStatus
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.BeforeAll

/** The subscriptions now listed, or an empty list while the list is not loaded. */
private fun VlessSubscriptionsComponent.listed(): List<VlessSubscription> =
    (subscriptions.value as? HandlePresentationState.Success)?.data.orEmpty()

/**
 * Imports the stub server's subscription under a URL of its own (the query [tag] keeps tests that
 * share the database apart) and returns it as the list shows it.
 */
private fun VlessSubscriptionsComponent.imported(tag: String): VlessSubscription {
    // For example, the tag ping gives the subscription URL followed by ?ping.
    val url = "${TestApp.server.subscriptionUrl}?$tag"
    import(url)
    // Waits until a loaded list holds the URL; the next line then reads the entry from the current
    // value.
    await(subscriptions) { state -> (state as? HandlePresentationState.Success)?.data?.any { it.url == url } == true }
    return listed().first { it.url == url }
}

class VlessTest {
    companion object {
        @JvmStatic
        @BeforeAll
        fun start() {
            // Starts the app once before the tests and waits for its config.
            TestApp.started()
        }
    }

    private val subscriptions = TestApp.get<VlessSubscriptionsComponent>()

    /**
     * Gives null when the id is not listed or the list is not loaded.
     */
    private fun find(id: Long) = subscriptions.listed().find { it.id == id }

    @Test
    fun `J15 import lists the subscription with its title, headers and configs`() {
        val sub = subscriptions.imported("import")
        assertEquals("Local stand-in", sub.title)
        // These values come from the stub server's subscription.
        assertEquals(12, sub.updateIntervalHours)
        // 100L shl 30 is 107,374,182,400, that is 100 times 2 to the 30th.
        assertEquals(100L shl 30, sub.userInfo?.total)
        // The remarks must come in the feed's order.
        assertEquals(listOf("Netherlands 1", "Netherlands 2", "Germany 1", "Germany 2"), sub.configs.map { it.remark })
    }

    @Test
    fun `J15 refresh, reorder, pin, collapse and delete change the list`() {
        val a = subscriptions.imported("list-a")
        val b = subscriptions.imported("list-b")

        subscriptions.refresh(a.id)
        // A refresh shows only as a later updatedAt.
        await(subscriptions.subscriptions) { find(a.id)!!.updatedAt > a.updatedAt }
        assertEquals(a.configs.map { it.id }, find(a.id)!!.configs.map { it.id }, "a refresh keeps the config ids a selection points at")

        subscriptions.reorder(listOf(b.id, a.id))
        await(subscriptions.subscriptions) { subscriptions.listed().indexOf(find(b.id)) < subscriptions.listed().indexOf(find(a.id)) }

        subscriptions.togglePinned(a.id)
        // The pinned subscription a must come first even though the reorder just put b ahead of
        // it.
        await(subscriptions.subscriptions) { subscriptions.listed().first().let { it.id == a.id && it.isPinned } }

        subscriptions.toggleCollapsed(b.id)
        // Collapsing changes collapsedIds, not the subscription list.
        await(subscriptions.collapsedIds) { b.id in it }
        subscriptions.toggleCollapsed(b.id)
        await(subscriptions.collapsedIds) { b.id !in it }

        subscriptions.delete(a.id)
        subscriptions.delete(b.id)
        // Waits until neither id is listed; both deletes run before the wait.
        await(subscriptions.subscriptions) { find(a.id) == null && find(b.id) == null }
    }

    @Test
    fun `J16 a subscription ping and a config ping store the latency the list shows`() {
        val sub = subscriptions.imported("ping")
        subscriptions.ping(sub.id)
        // A subscription ping must leave a latency on every one of its configs.
        await(subscriptions.subscriptions) { find(sub.id)!!.configs.all { it.lastPingMs != null } }

        val other = subscriptions.imported("ping-config")
        subscriptions.pingConfig(other.configs[1].id)
        await(subscriptions.subscriptions) { find(other.id)!!.configs[1].lastPingMs != null }
        // Pinging only the second config must leave the first one without a latency.
        assertEquals(null, find(other.id)!!.configs[0].lastPingMs)
    }

    @Test
    fun `J17 connect through a VLESS config`() {
        val config = subscriptions.imported("connect").configs.first()
        val home = TestApp.get<HomeComponent>()
        home.selectAndConnectVlessServer(config, reconnect = false)
        await(home.connectionState) { it == HomeConnectionState.Connected }
        assertEquals(VpnConnectionStatus.CONNECTED, home.vpnUIState.value.status)
        // The selected server carries the config's remark, an empty flag and the config id.
        assertEquals(SelectedServer.Subscription(name = config.remark, flag = "", configId = config.id), await(home.selectedServer) { it is SelectedServer.Subscription })

        home.disconnect()
        await(home.vpnUIState) { it.status == VpnConnectionStatus.DISCONNECTED }
    }

    @Test
    fun `an invalid subscription URL shows the import error`() {
        subscriptions.import("not a link")
        // An address that is not a link gives an Error with this message rather than an import.
        await(subscriptions.importState) { (it as? HandlePresentationState.Error)?.message == "Invalid subscription link" }
    }
}

/** Its own class, so its JVM creates the component and starts the 40 s auto-update timer here. */
class VlessAutoUpdateTest {
    @Test
    fun `J15 auto-update refreshes a subscription whose update interval has passed`() {
        TestApp.started()
        val subscriptions = TestApp.get<VlessSubscriptionsComponent>()
        val sub = subscriptions.imported("auto")
        val dao = TestApp.get<VlessSubscriptionsDao>()
        // Moves updatedAt back 13 hours (13 × 3,600,000 ms = 46,800,000 ms), one hour past the
        // 12-hour interval that the imported subscription has, so it is due for an update.
        runBlocking { dao.update(dao.getById(sub.id)!!.subscription.copy(updatedAt = sub.updatedAt - 13 * 3_600_000L)) }

        // The component checks 40 s after it is created, longer than await's 30 s.
        val finished = runBlocking {
            withTimeout(60_000) { subscriptions.updateState.first { it is VlessSubscriptionsUpdateState.Finished } }
        } as VlessSubscriptionsUpdateState.Finished
        // Only this subscription may be due, so the finished state must list exactly its id.
        assertEquals(listOf(sub.id), finished.updated.map { it.id })
        // The refresh must store a time no earlier than the original import, not the backdated
        // one.
        assertTrue(finished.updated.single().updatedAt >= sub.updatedAt)
    }
}
