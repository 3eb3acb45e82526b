/*
 * Drives the settings-side components of the app that TestApp starts: DNS and DoH, geo-zone
 * exclusion, the ad-block geosite rule, the routing switch, routing links with favicons, language,
 * and logs. Each test takes components through TestApp.get and waits on their flows with await,
 * which throws after 30 seconds when no value matches. The class starts the app once in start().
 * All tests in this JVM share one data folder and one Koin context, so J18 through J21 set back
 * what they change.
 */
package com.alletia.jobs

import com.alletia.shared.core.common.model.HandlePresentationState
import com.alletia.shared.feature.debug.presentation.LogsComponent
import com.alletia.shared.feature.routing.domain.GeoSiteZoneMatcher
import com.alletia.shared.feature.routing.presentation.DnsComponent
import com.alletia.shared.feature.routing.presentation.ExcludeDomainComponent
import com.alletia.shared.feature.routing.presentation.GeositeBlockComponent
import com.alletia.shared.feature.routing.presentation.NetworkSettingsComponent
import com.alletia.shared.feature.routing.presentation.RoutingLinksComponent
import com.alletia.shared.feature.settings.presentation.LanguageComponent
import com.alletia.vpn.core.domain.vpn.logger.model.LogCategory
import com.alletia.vpn.core.domain.vpn.logger.repository.VpnLoggerRepository
import com.alletia.vpn.core.domain.vpn.routing.model.ConnectionDNS
import com.alletia.vpn.core.domain.vpn.routing.model.LinkRoutingInfo
import com.alletia.vpn.core.domain.vpn.routing.repository.RoutingRepository
import java.io.File
import java.util.Locale
import kotlin.test.Test
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.BeforeAll

class SettingsTest {
    companion object {
        @JvmStatic
        @BeforeAll
        fun start() {
            // Runs once before any test, because it is a static @BeforeAll, and returns only after
            // the bootstrap config has loaded.
            TestApp.started()
        }
    }

    /**
     * JUnit makes a new instance for each test by default, so these lookups run again per test,
     * always after start().
     */
    private val dns = TestApp.get<DnsComponent>()
    private val network = TestApp.get<NetworkSettingsComponent>()

    /**
     * Gives null both while the list is not a Success and when no entry has the domain, so a
     * caller cannot tell the two apart.
     */
    private fun RoutingLinksComponent.link(domain: String): LinkRoutingInfo? =
        (routingLinks.value as? HandlePresentationState.Success)?.data?.find { it.domain == domain }

    private fun RoutingLinksComponent.addError(url: String): String? {
        addRoutingLink(url)
        // The cast cannot fail because await returns only a value that passes the predicate; with
        // no Error within 30 s, await throws instead.
        return (await(addLinkState) { it is HandlePresentationState.Error } as HandlePresentationState.Error).message
    }

    @Test
    fun `J18 the chosen DNS and DoH are stored and read back`() {
        // last throws when no entry has a DoH URL; otherwise the !! on the next line cannot fail.
        val choice = ConnectionDNS.entries.last { it.dohUrl != null }
        dns.setSelectedDns(choice.primaryDns)
        dns.setDohDns(choice.dohUrl!!)
        await(dns.selectedDns) { it == choice.primaryDns }
        await(dns.dohDns) { it == choice.dohUrl }
        // A second lookup reads the values back; if the binding yields a new component, this shows
        // they come from storage.
        val reopened = TestApp.get<DnsComponent>()
        await(reopened.selectedDns) { it == choice.primaryDns }
        await(reopened.dohDns) { it == choice.dohUrl }

        dns.removeDohDns()
        // A removed DoH shows as the empty string, not null.
        await(dns.dohDns) { it == "" }
    }

    @Test
    fun `J19 geo zones come from geoip_dat and an excluded zone resolves its geosites`() {
        val zones = TestApp.get<ExcludeDomainComponent>()
        zones.getGeoZones()
        val geo = await(zones.geoZones) { it is HandlePresentationState.Success } as HandlePresentationState.Success
        // The test data must give exactly these three zones in this order, with ru excluded before
        // any change.
        assertEquals(listOf("ru", "de", "us"), geo.data.map { it.countryCode })
        await(zones.excludedGeoZones) { it == listOf("ru") }

        zones.addGeoZone("de")
        await(zones.excludedGeoZones) { it == listOf("ru", "de") }
        // Each excluded zone adds its geosites: ru gives category-ru and de gives category-de.
        // Comparing sets ignores their order.
        await(TestApp.get<RoutingRepository>().getExcludedGeoSites()) { it.toSet() == setOf("category-ru", "category-de") }

        zones.removeGeoZone("de")
        await(zones.excludedGeoZones) { it == listOf("ru") }
    }

    @Test
    fun `a geosite matches a zone by a whole underscore segment only`() {
        assertTrue(GeoSiteZoneMatcher.matches("category_ru", "ru"))
        assertTrue(GeoSiteZoneMatcher.matches("category_ru_gov", "ru"))
        // A zone matches only a whole underscore segment, so ru matches the segment ru in
        // category_ru_gov but not the segment russia.
        assertFalse(GeoSiteZoneMatcher.matches("category_russia", "ru"))
    }

    @Test
    fun `J20 the ad-block geosite rule is on by default and toggles`() {
        val block = TestApp.get<GeositeBlockComponent>()
        await(block.excludedGeosites) { it == listOf("category-ads-all") }
        block.toggleAdRule("category-ads-all")
        await(block.excludedGeosites) { it.isEmpty() }
        // The second toggle puts the default back for later tests.
        block.toggleAdRule("category-ads-all")
        await(block.excludedGeosites) { it == listOf("category-ads-all") }
    }

    @Test
    fun `J21 routing turns on and off and stays as set`() {
        network.enableRouting()
        await(network.routingEnabled) { it }
        await(TestApp.get<NetworkSettingsComponent>().routingEnabled) { it }
        network.disableRouting()
        await(network.routingEnabled) { !it }
    }

    @Test
    fun `J22 a routing link is added with its favicon and removed`() {
        val links = TestApp.get<RoutingLinksComponent>()
        links.addRoutingLink("news.example.org/today")
        // The predicate ignores the emitted value and reads the current one through link; let then
        // reads it once more to get the entry.
        val link = await(links.routingLinks) { links.link("news.example.org") != null }.let { links.link("news.example.org")!! }
        assertEquals("https://news.example.org/today", link.url)

        links.loadFaviconIfNeeded(link)
        val icon = await(links.linkIconCache) { link.domain in it }.getValue(link.domain)
        // The first four bytes must be 0x89 P N G. copyOf(4) pads a shorter icon with zeros, so a
        // short icon fails the check rather than throwing.
        assertContentEquals(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte()), icon.copyOf(4))

        links.removeRoutingLink(link)
        // Requiring Success keeps a list that is still loading from passing as the removal.
        await(links.routingLinks) { links.link("news.example.org") == null && it is HandlePresentationState.Success }
    }

    @Test
    fun `a duplicate routing link and an invalid URL give their messages`() {
        val links = TestApp.get<RoutingLinksComponent>()
        links.addRoutingLink("dup.example.org")
        await(links.addLinkState) { it is HandlePresentationState.Success }
        // The duplicate is found by domain: same host, other path, still rejected.
        assertEquals("This link is already added", links.addError("https://dup.example.org/other"))
        assertEquals("Invalid link", TestApp.get<RoutingLinksComponent>().addError("not a link"))
    }

    @Test
    fun `J23 the language starts as the system one and changes`() {
        val language = TestApp.get<LanguageComponent>()
        val system = Locale.getDefault().language
        assertEquals(system, language.getLanguage())
        // Picks de, or en when the system language is already de, so the change is never a no-op.
        val other = if (system == "de") "en" else "de"
        language.changeLanguage(other)
        await(language.currentLanguage) { it == other }
        assertEquals(other, language.getLanguage())
    }

    @Test
    fun `J24 logs load, archive and clear`() {
        val logs = TestApp.get<LogsComponent>()
        TestApp.get<VpnLoggerRepository>().info(LogCategory.CONNECTION, "J24 entry")
        logs.loadLogs()
        await(logs.uiState) { "J24 entry" in it.logsText }

        // createLogsArchiveForSharing suspends and gives a Result of the archive path; getOrThrow
        // turns a failure into a test error.
        val archive = runBlocking { logs.createLogsArchiveForSharing(isDebug = false) }.getOrThrow()
        assertTrue(File(archive).isFile)
        logs.loadArchives()
        await(logs.uiState) { archive in it.archives }

        logs.clearLogs()
        // Clearing must empty both the entry list and the rendered text.
        await(logs.uiState) { it.logs.isEmpty() && it.logsText.isEmpty() }
    }

    @Test
    fun `J24 debug collection ends with an archive and the end dialog`() {
        val logs = TestApp.get<LogsComponent>()
        TestApp.get<VpnLoggerRepository>().info(LogCategory.CONNECTION, "J24 debug entry")
        // This test calls no loadLogs, so the entry has to reach uiState on its own.
        await(logs.uiState) { "J24 debug entry" in it.logsText }
        // The test relies on the period set here ending within await's 30 seconds.
        logs.setDebugTime(1_000)
        logs.toggleDebug()
        await(logs.debugLoggingEnd) { it }
        // At the end a debug archive file exists and debug mode is off.
        assertTrue(File(logs.debugArchive.value!!).isFile)
        assertFalse(logs.debug.value)
        logs.dismissDebugDialog()
        // Dismissing the end dialog also leaves the log list empty.
        await(logs.uiState) { it.logs.isEmpty() }
    }
}
