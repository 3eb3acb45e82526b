/*
 * Checks account flows against the test app and its fake server: preparing the main screen, the
 * profile, promo codes, plans and tariffs on desktop, and half-year period parsing. Each test
 * signs in with its own e-mail and takes a component through TestApp.get. It triggers an action,
 * then waits on the component's state with await or settled before asserting. The fake server's
 * grantSubscription turns an account from unpaid to paid within a test.
 */
package com.alletia.jobs

import com.alletia.shared.core.common.model.HandlePresentationState
import com.alletia.shared.core.security.api.X509CertificateSource
import com.alletia.shared.feature.account.domain.model.SendPromocodeResult
import com.alletia.shared.feature.account.presentation.PromocodeComponent
import com.alletia.shared.feature.account.presentation.UserComponent
import com.alletia.shared.feature.subscription.domain.model.CurrentTariff
import com.alletia.shared.feature.subscription.domain.model.CurrentTariffSource
import com.alletia.shared.feature.subscription.domain.model.PurchaseResult
import com.alletia.shared.feature.subscription.domain.model.SubscriptionPeriod
import com.alletia.shared.feature.subscription.domain.model.SubscriptionPeriodUnit
import com.alletia.shared.feature.subscription.domain.util.SubscriptionPeriodParser
import com.alletia.shared.feature.subscription.presentation.SubscriptionComponent
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertIs
import kotlin.test.assertNull
import kotlin.test.assertTrue

class AccountTest {

    @Test
    fun `J6 prepare the main screen gets a client certificate only once the user has a subscription`() {
        val email = "j6@example.com"
        TestApp.signIn(email)
        val certificates = TestApp.get<X509CertificateSource>()
        // Preparing succeeds even without a subscription, but no client certificate is stored yet.
        assertEquals(HandlePresentationState.Success(Unit), TestApp.prepared())
        assertFalse(certificates.hasCertificate())

        // After the fake server grants a subscription, the same prepare call runs again and now
        // yields a certificate, so prepare must tolerate being called twice.
        TestApp.server.grantSubscription(email)
        assertEquals(HandlePresentationState.Success(Unit), TestApp.prepared())
        assertTrue(certificates.hasCertificate())
    }

    @Test
    fun `J7 show and refresh the user's profile`() {
        val email = "j7@example.com"
        TestApp.signIn(email)
        val user = TestApp.get<UserComponent>()
        // The predicate waits for a Success carrying this test's e-mail, skipping loading states
        // and any profile from an earlier sign-in.
        user.refresh()
        val shown = await(user.user) { it is HandlePresentationState.Success && it.data.email == email }
        // No subscription was granted, so the profile carries no subscription status.
        assertNull((shown as HandlePresentationState.Success).data.subscriptionStatus)
        assertEquals(email, runBlocking { user.refreshUser() }?.email)
    }

    @Test
    fun `J8 apply a promo code`() {
        TestApp.signIn("j8@example.com")
        val promo = TestApp.get<PromocodeComponent>()
        // The fake server accepts WELCOME10 and answers with a message that mentions the 10%
        // discount.
        promo.sendPromocode("WELCOME10")
        val result = settled(promo.sendPromocodeResult)
        assertTrue(assertIs<HandlePresentationState.Success<SendPromocodeResult>>(result).data.message.contains("10%"))
        promo.clearState()
        assertEquals(HandlePresentationState.None, promo.sendPromocodeResult.value)
    }

    @Test
    fun `J8 an invalid promo code shows the localized error`() {
        TestApp.signIn("j8-invalid@example.com")
        val promo = TestApp.get<PromocodeComponent>()
        promo.sendPromocode("NO-SUCH-CODE")
        val result = settled(promo.sendPromocodeResult)
        assertEquals("Invalid promo code", assertIs<HandlePresentationState.Error>(result).message)
    }

    @Test
    fun `J9 plans, current tariff, purchase and auto-renewal warning with the desktop store unavailable`() {
        val email = "j9@example.com"
        TestApp.signIn(email)
        val subscription = TestApp.get<SubscriptionComponent>()
        // Purchase and the renewal check run first. The asserts at the end show that both leave
        // their states untouched on desktop.
        subscription.purchase("month", "j9")
        subscription.checkAutoRenewalWarning()

        subscription.loadPlans()
        val plans = settled(subscription.plans)
        // Without a desktop store, loading plans ends in an Error carrying this message.
        assertEquals("In-app purchases are not available on desktop", assertIs<HandlePresentationState.Error>(plans).message)

        subscription.loadCurrentTariff()
        // Before any grant, the current tariff settles as a Success holding null, not an Error.
        assertEquals(HandlePresentationState.Success(null), settled(subscription.currentTariff))

        TestApp.server.grantSubscription(email)
        subscription.loadCurrentTariff()
        // After the grant, the wait skips the earlier null result until a non-null tariff arrives.
        val tariff = await(subscription.currentTariff) { it is HandlePresentationState.Success && it.data != null }
        val current = (tariff as HandlePresentationState.Success<CurrentTariff?>).data!!
        // The tariff comes from the backend, and the granted plan reads as one MONTHS period with
        // an expiry set.
        assertEquals(CurrentTariffSource.BACKEND, current.source)
        assertEquals(SubscriptionPeriod(1, SubscriptionPeriodUnit.MONTHS), current.period)
        assertTrue(current.expiresAt != null)

        assertEquals(PurchaseResult.Idle, subscription.purchaseResult.value)
        assertNull(subscription.autoRenewalWarning.value)
    }

    @Test
    fun `a six-month period is one half-year`() {
        val halfYear = SubscriptionPeriod(1, SubscriptionPeriodUnit.HALF_YEAR)
        // A half-year is its own unit: both the billing cycle "Half-Year" and ISO "P6M" parse to
        // SubscriptionPeriod(1, HALF_YEAR), not to six months.
        assertEquals(halfYear, SubscriptionPeriodParser.parseBillingCycle("Half-Year"))
        assertEquals(halfYear, SubscriptionPeriodParser.parseIsoPeriodOrNull("P6M"))
    }
}
