/*
 * Checks sign-in and session handling against the test app and its fake server: e-mail login, code
 * confirmation, logout, device limits, token refresh, request cancellation and what the HTTP
 * client logs. Sign-in follows one path. sendEmail on LoginComponent yields a session id, the fake
 * server records the mailed code, and CodeComponent.validateCode confirms both. The session,
 * useDevice and acceptConsent helpers wrap repeated steps, and state is checked through the
 * started app's isAuth and consentPrivacy flows.
 */
package com.alletia.jobs

import co.touchlab.kermit.LogWriter
import co.touchlab.kermit.Logger
import co.touchlab.kermit.Severity
import com.alletia.shared.core.common.model.HandlePresentationState
import com.alletia.shared.core.domain.repository.vpn.api.ClientApiRepository
import com.alletia.shared.core.network.api.FaviconGetter
import com.alletia.shared.core.datastore.api.DeviceDataStore
import com.alletia.shared.core.domain.repository.device.DeviceInfoHolder
import com.alletia.shared.feature.account.domain.repository.PromocodeRepository
import com.alletia.shared.feature.account.presentation.UserComponent
import com.alletia.shared.feature.auth.presentation.CodeComponent
import com.alletia.shared.feature.auth.presentation.LoginComponent
import com.alletia.shared.feature.confirmConsent.presentation.ConfirmConsentComponent
import com.alletia.shared.feature.settings.presentation.SettingsComponent
import com.alletia.shared.feature.subscription.presentation.SubscriptionComponent
import com.alletia.shared.feature.vlessSubscription.data.datasource.remote.VlessSubscriptionRemoteDataSource
import com.alletia.shared.feature.vlessSubscription.domain.repository.VlessSubscriptionRepository
import com.alletia.vpn.feature.auth.domain.repository.AuthRepository
import com.alletia.vpn.datastore.api.UserDataStore
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertIs
import kotlin.test.assertNotEquals
import kotlin.test.assertNotNull
import kotlin.test.assertNull
import kotlin.test.assertTrue

class AuthTest {

    /** Sends [email] on the login screen and returns the sign-in session it gets. */
    private fun session(email: String): String {
        // The app is started before any component is taken from the graph.
        TestApp.started()
        val login = TestApp.get<LoginComponent>()
        login.sendEmail(email)
        // The Success value is the sign-in session id that validateCode needs later.
        return assertIs<HandlePresentationState.Success<String>>(settled(login.sendEmailResult)).data
    }

    /** Makes this installation present [id] as its device id, as a saved id is read at start. */
    private fun useDevice(id: String) = runBlocking {
        TestApp.get<DeviceDataStore>().saveDeviceId(id)
        // update makes the holder re-read the saved id, so the next sign-in presents it without a
        // restart.
        TestApp.get<DeviceInfoHolder>().update()
    }

    /**
     * Accepts the privacy consent and waits until the started app reports it as given.
     */
    private fun acceptConsent() = TestApp.get<ConfirmConsentComponent>().let { consent ->
        consent.acceptConsentPrivacy()
        await(TestApp.started().consentPrivacy) { it == true }
    }

    @Test
    fun `J4 sending the e-mail starts a sign-in session and mails a code`() {
        val email = "j4@example.com"
        TestApp.started()
        val login = TestApp.get<LoginComponent>()
        login.sendEmail(email)
        assertTrue(assertIs<HandlePresentationState.Success<String>>(settled(login.sendEmailResult)).data.isNotBlank())
        // The fake server recorded a code for this address, so sending the e-mail reached it.
        assertNotNull(TestApp.server.lastCode(email))
        login.resetSendEmailResult()
        assertEquals(HandlePresentationState.None, login.sendEmailResult.value)
    }

    @Test
    fun `J5 confirming the code signs the user in`() {
        val email = "j5@example.com"
        val app = TestApp.started()
        val code = TestApp.get<CodeComponent>()
        // Confirms with a fresh session and the exact code the server recorded for it.
        code.validateCode(session(email), TestApp.server.lastCode(email)!!)
        assertEquals(HandlePresentationState.Success(true), settled(code.validateResult))
        // Signing in is also seen app-wide: isAuth must turn true, and the profile fetched next
        // must belong to this e-mail.
        await(app.isAuth) { it == true }
        assertEquals(email, runBlocking { TestApp.get<UserComponent>().refreshUser() }?.email)
        code.resetValidateResult()
        assertEquals(HandlePresentationState.None, code.validateResult.value)
    }

    @Test
    fun `J10 logging out from settings or from the subscription screen signs out and withdraws the consent`() {
        val app = TestApp.started()
        // Each entry pairs a distinct e-mail with one logout path, so both paths run in one test
        // against the same started app.
        val logouts = mapOf<String, suspend () -> Boolean>(
            "j10-settings@example.com" to { TestApp.get<SettingsComponent>().logout() },
            "j10-subscription@example.com" to { TestApp.get<SubscriptionComponent>().logout() },
        )
        for ((email, logout) in logouts) {
            TestApp.signIn(email)
            // Consent is accepted first so that the test can see logout withdraw it.
            acceptConsent()
            await(app.isAuth) { it == true }
            // logout must return true, and afterwards both isAuth and the consent flag must drop
            // to false.
            assertTrue(runBlocking { logout() })
            await(app.isAuth) { it == false }
            await(app.consentPrivacy) { it == false }
        }
    }

    @Test
    fun `the billing client logs no bearer token or token payload`() {
        val logged = mutableListOf<String>()
        // The writer joins Kermit's global Logger and keeps only messages tagged Ktor. Appends and
        // reads lock the list, as log calls may come from other threads.
        Logger.addLogWriter(object : LogWriter() {
            override fun log(severity: Severity, message: String, tag: String, throwable: Throwable?) {
                if (tag == "Ktor") synchronized(logged) { logged += message }
            }
        })
        TestApp.signIn("logs@example.com")
        assertNotNull(runBlocking { TestApp.get<UserComponent>().refreshUser() })
        // The access token is read after a real authenticated call, so its actual value is what
        // gets searched for.
        val token = runBlocking { TestApp.get<UserDataStore>().accessToken.first() }
        synchronized(logged) {
            // A non-empty log proves logging happened; without it the next check would pass with
            // nothing logged. Neither the token nor the refresh_token field name may appear in any
            // line.
            assertTrue(logged.isNotEmpty())
            assertTrue(logged.none { token in it || "refresh_token" in it })
        }
    }

    @Test
    fun `a cancelled request cancels its caller instead of returning a failure`() {
        TestApp.started()
        val calls = mapOf<String, suspend () -> Any?>(
            "initiate auth" to { TestApp.get<AuthRepository>().initiateAuth("cancel@example.com") },
            "confirm auth" to { TestApp.get<AuthRepository>().confirmAuth("session", "000000") },
            "promo code" to { TestApp.get<PromocodeRepository>().sendPromocode("WELCOME10") },
            "subscription fetch" to { TestApp.get<VlessSubscriptionRemoteDataSource>().fetch(TestApp.server.subscriptionUrl) },
            "subscription refresh" to { TestApp.get<VlessSubscriptionRepository>().refresh(1) },
            "favicon" to { TestApp.get<FaviconGetter>().getFavicon("https://example.org") },
            "xray config" to { TestApp.get<ClientApiRepository>().getXrayJson("nl", TestApp.server.masterHost, emptyList()) },
        )
        // Collects the names whose thrownWhenCancelled result is not a CancellationException.
        // Comparing with an empty list makes a failure print exactly those names.
        assertEquals(emptyList(), calls.filterValues { thrownWhenCancelled(it) !is CancellationException }.keys.toList())
    }

    @Test
    fun `an invalid e-mail is refused with its message`() {
        TestApp.started()
        val login = TestApp.get<LoginComponent>()
        login.sendEmail("not-an-e-mail")
        assertEquals("Invalid e-mail address", assertIs<HandlePresentationState.Error>(settled(login.sendEmailResult)).message)
    }

    @Test
    fun `a wrong code is refused with its message and no device-limit dialog`() {
        val email = "wrong-code@example.com"
        val session = session(email)
        val code = TestApp.get<CodeComponent>()
        // Chooses a code that cannot match: if the server mailed 000000 the test sends 111111,
        // otherwise it sends 000000.
        code.validateCode(session, if (TestApp.server.lastCode(email) == "000000") "111111" else "000000")
        assertEquals("Invalid confirmation code", assertIs<HandlePresentationState.Error>(settled(code.validateResult)).message)
        // A wrong code must not be mistaken for the device-limit case.
        assertFalse(code.deviceLimitExceeded.value)
    }

    @Test
    fun `a fourth device opens the device-limit dialog instead of signing in`() {
        val email = "device-limit@example.com"
        // Three sign-ins, each from its own device id, come before the fourth device tries.
        for (device in 1..3) {
            useDevice("device-limit-$device")
            TestApp.signIn(email)
        }
        useDevice("device-limit-4")
        val code = TestApp.get<CodeComponent>()
        code.validateCode(session(email), TestApp.server.lastCode(email)!!)
        // The limit shows only as the dialog flag, while validateResult stays None rather than
        // turning into an Error.
        await(code.deviceLimitExceeded) { it }
        assertEquals(HandlePresentationState.None, code.validateResult.value)
        code.dismissDeviceLimitDialog()
        assertFalse(code.deviceLimitExceeded.value)
    }

    @Test
    fun `an invalid access token is refreshed through auth refresh and the call succeeds`() {
        val email = "token-refresh@example.com"
        TestApp.signIn(email)
        val store = TestApp.get<UserDataStore>()
        // Only the access token is spoiled and the refresh token stays valid, so the next call
        // must refresh and retry.
        runBlocking { store.saveAccessToken("invalid-access-token") }
        assertEquals(email, runBlocking { TestApp.get<UserComponent>().refreshUser() }?.email)
        val token = runBlocking { store.accessToken.first() }
        assertTrue(token.isNotEmpty())
        // The stored token was replaced by a new one from the refresh.
        assertNotEquals("invalid-access-token", token)
    }

    @Test
    fun `a failed token refresh logs the user out and withdraws the consent`() {
        val app = TestApp.started()
        TestApp.signIn("refresh-fails@example.com")
        acceptConsent()
        val store = TestApp.get<UserDataStore>()
        runBlocking {
            // Both tokens are spoiled, so the refresh itself fails.
            store.saveAccessToken("invalid-access-token")
            store.saveRefreshToken("invalid-refresh-token")
        }
        // refreshUser returns null, and the app then signs out and withdraws the consent.
        assertNull(runBlocking { TestApp.get<UserComponent>().refreshUser() })
        await(app.isAuth) { it == false }
        await(app.consentPrivacy) { it == false }
    }
}
