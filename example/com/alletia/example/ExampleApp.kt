// What an app's main does with this module, run against the stub server: start the servers'
// stand-in, point the settings at it, start Koin, start the app, accept the consent and send a
// sign-in e-mail (the first argument), printing each state reached.
package com.alletia.example

import com.alletia.shared.core.common.model.HandlePresentationState
import com.alletia.shared.di.sharedModules
import com.alletia.shared.feature.auth.presentation.LoginComponent
import com.alletia.shared.feature.confirmConsent.presentation.ConfirmConsentComponent
import com.alletia.shared.feature.startApp.presentation.StartAppComponent
import com.alletia.stubs.server.StubServer
import com.alletia.stubs.standInModule
import kotlin.system.exitProcess
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.koin.core.context.startKoin

fun main(args: Array<String>) {
    val email = args.firstOrNull() ?: "user@example.com"
    val server = StubServer().start()
    // These are set before Koin starts, so nothing Koin builds can be created before the stub
    // addresses are in place.
    System.setProperty("alletia.resolvers", server.dohUrl)
    System.setProperty("alletia.favicons", server.faviconBase)
    // standInModule comes after sharedModules, so its definitions override same-typed ones there.
    val koin = startKoin { modules(sharedModules + standInModule) }.koin

    val app = koin.get<StartAppComponent>()
    app.startApp()
    runBlocking {
        // One minute covers the whole run; on expiry withTimeout throws
        // TimeoutCancellationException.
        withTimeout(60_000) {
            println("config: ${app.config.settled()}")
            println("startProxy: ${app.startProxy.settled()}")
            // Both start as null; first waits for the first non-null value.
            println("isAuth: ${app.isAuth.first { it != null }}, consentPrivacy: ${app.consentPrivacy.first { it != null }}")

            val consent = koin.get<ConfirmConsentComponent>()
            consent.acceptConsentPrivacy()
            println("acceptConsentPrivacy: ${consent.acceptConsentPrivacyResult.settled()}")

            val login = koin.get<LoginComponent>()
            login.sendEmail(email)
            println("sendEmail($email): ${login.sendEmailResult.settled()}")
        }
    }
    app.clear()
    server.stop()
    // exitProcess ends the JVM even while non-daemon threads are still running.
    exitProcess(0)
}

private suspend fun <T> StateFlow<HandlePresentationState<T>>.settled() =
    first { it is HandlePresentationState.Success || it is HandlePresentationState.Error }
