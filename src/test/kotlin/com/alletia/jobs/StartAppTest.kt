/*
 * Checks app start: the bootstrap config arrives through the DNS TXT resolver from the stub
 * server, the update policy is matched to the running platform, and privacy consent is shown.
 * startedOn swaps the os.name, app-version and update-config properties around one startApp call
 * and restores them in finally. The tests share one JVM, data folder and Koin context, so a
 * claimed prompt or an accepted consent stays for later tests unless it is undone.
 */
package com.alletia.jobs

import com.alletia.shared.core.common.model.HandlePresentationState
import com.alletia.shared.feature.confirmConsent.presentation.ConfirmConsentComponent
import com.alletia.shared.feature.settings.presentation.SettingsComponent
import com.alletia.shared.feature.startApp.domain.model.AppUpdateRequirement
import com.alletia.shared.feature.startApp.domain.model.AppUpdateStatus
import com.alletia.shared.feature.startApp.presentation.StartAppComponent
import com.alletia.vpn.core.domain.network.dns.DnsTxtResolver
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class StartAppTest {

    @Test
    fun `J1 start loads the bootstrap config from the DNS TXT record and starts the proxy`() {
        val app = TestApp.started()
        // Read from the awaited state: an earlier test's start may still set Loading again.
        val config = (await(app.config) { it is HandlePresentationState.Success } as HandlePresentationState.Success).data
        // The master service host must be the stub server's, which shows that the config came from
        // its TXT record.
        assertEquals(TestApp.server.masterHost, config.services.master)
        await(app.startProxy) { it is HandlePresentationState.Success }
        // isAuth and consentPrivacy are null until known; await skips the nulls, and both must
        // then be false in a fresh data folder.
        assertEquals(false, await(app.isAuth) { it != null })
        assertEquals(false, await(app.consentPrivacy) { it != null })
    }

    @Test
    fun `a resolver that cannot be built is skipped for the next one`() {
        val resolver = TestApp.get<DnsTxtResolver>()
        // The first entry, [::1 with no closing bracket, cannot be built, so the resolve succeeds
        // only if it moves on to the stub server's DoH URL. The message prints the Result on
        // failure.
        val txt = runBlocking { resolver.resolve(listOf("[::1", TestApp.server.dohUrl), TestApp.server.configHost) }
        assertTrue(txt.isSuccess, "$txt")
    }

    /**
     * Starts the app as version 1.0.0 of a build running on [osName] (the platform is read from
     * the os.name property) with [payload] as the remote version config; all three are put back
     * after the check. The app is started once on the host's own os.name first, as the JDK reads
     * that property when it first opens sockets.
     */
    private fun startedOn(osName: String, payload: String): Pair<StartAppComponent, AppUpdateStatus> {
        val app = TestApp.started()
        val settings = mapOf("os.name" to osName, "jpackage.app-version" to "1.0.0", "alletia.appVersionConfig" to payload)
        // Unset properties are kept as null and cleared afterwards, because System.setProperty
        // throws on a null value.
        val before = settings.keys.associateWith { System.getProperty(it) }
        settings.forEach { (key, value) -> System.setProperty(key, value) }
        try {
            app.startApp()
            // Returns the first non-null status; the !! only narrows the type.
            return app to await(app.appUpdateStatus) { it != null }!!
        } finally {
            before.forEach { (key, value) -> if (value == null) System.clearProperty(key) else System.setProperty(key, value) }
        }
    }

    private fun policy(platform: String, minimum: String, latest: String) =
        """{"$platform":{"minimum":"$minimum","latest":"$latest","update_url":"https://updates.example.invalid/$latest"}}"""

    @Test
    fun `J2 a newer version is offered once and a claimed prompt is not offered again`() {
        val (app, status) = startedOn("Windows 11", policy("windows", "0.9.0", "1.2.0"))
        // 1.0.0 is at or above the minimum 0.9.0 but below the latest 1.2.0, so the update is
        // RECOMMENDED with the latest version and its URL.
        assertEquals(AppUpdateStatus(AppUpdateRequirement.RECOMMENDED, "1.2.0", "https://updates.example.invalid/1.2.0"), status)
        assertTrue(app.claimAppUpdatePrompt("1.2.0"))
        assertEquals(AppUpdateRequirement.NONE, app.appUpdateStatus.value?.requirement)
        assertFalse(app.claimAppUpdatePrompt("1.2.0"))
        // A later start with the same policy still gives NONE after the claim.
        assertEquals(AppUpdateRequirement.NONE, startedOn("Windows 11", policy("windows", "0.9.0", "1.2.0")).second.requirement)
    }

    @Test
    fun `J2 a version below the minimum must update on every start and cannot be claimed away`() {
        val (app, status) = startedOn("Windows 11", policy("windows", "2.0.0", "2.1.0"))
        // 1.0.0 is below the minimum 2.0.0, so the update is REQUIRED. The claim returns false and
        // the next start stays REQUIRED.
        assertEquals(AppUpdateStatus(AppUpdateRequirement.REQUIRED, "2.1.0", "https://updates.example.invalid/2.1.0"), status)
        assertFalse(app.claimAppUpdatePrompt("2.1.0"))
        assertEquals(AppUpdateRequirement.REQUIRED, startedOn("Windows 11", policy("windows", "2.0.0", "2.1.0")).second.requirement)
    }

    @Test
    fun `J2 only the entry of the running platform counts, and a Linux host has none`() {
        assertEquals(AppUpdateRequirement.NONE, startedOn("Windows 11", policy("macos", "2.0.0", "2.1.0")).second.requirement)
        // A Windows host with only a macos entry gives NONE, and so does a Linux host with only a
        // windows entry.
        assertEquals(AppUpdateRequirement.NONE, startedOn("Linux", policy("windows", "2.0.0", "2.1.0")).second.requirement)
    }

    @Test
    fun `J3 accepting the privacy consent shows on the start screen`() {
        val app = TestApp.started()
        val consent = TestApp.get<ConfirmConsentComponent>()
        consent.acceptConsentPrivacy()
        val result = settled(consent.acceptConsentPrivacyResult)
        // settled takes the first Success or Error, so a failure shows as an Error here rather
        // than as a timeout.
        assertEquals(HandlePresentationState.Success(true), result)
        await(app.consentPrivacy) { it == true }
        consent.resetState()
        // resetState puts the result back to None.
        assertEquals(HandlePresentationState.None, consent.acceptConsentPrivacyResult.value)

        // J1 expects a fresh consent in this JVM: withdraw it the app's way, by logging out.
        assertTrue(runBlocking { TestApp.get<SettingsComponent>().logout() })
        await(app.consentPrivacy) { it == false }
    }
}
