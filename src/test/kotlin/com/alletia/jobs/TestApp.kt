package com.alletia.jobs

import com.alletia.shared.core.common.model.HandlePresentationState
import com.alletia.shared.di.sharedModules
import com.alletia.shared.feature.auth.presentation.CodeComponent
import com.alletia.shared.feature.auth.presentation.LoginComponent
import com.alletia.shared.feature.prepareMain.presentation.PrepareMainComponent
import com.alletia.shared.feature.startApp.presentation.StartAppComponent
import com.alletia.stubs.server.StubServer
import com.alletia.stubs.standInModule
import java.io.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlin.test.assertIs
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin

/**
 * The program as an app's main joins it, once per test JVM (surefire forks one per class): the
 * stub server, the two settings pointed at it, a fresh data folder (APPDATA, set by the pom) and
 * Koin with sharedModules plus the stand-ins.
 */
object TestApp {
    /**
     * Declared before init, so it is started by the time the init block reads dohUrl.
     */
    val server: StubServer = StubServer().start()

    init {
        // APPDATA must be set: System.getenv gives null for an unset variable, and File(null)
        // throws. Deleting the folder gives each JVM a fresh data folder.
        File(System.getenv("APPDATA")).deleteRecursively()
        // Both properties are set before Koin starts, ahead of any component being created.
        System.setProperty("alletia.resolvers", server.dohUrl)
        System.setProperty("alletia.favicons", server.faviconBase)
        startKoin { modules(sharedModules + standInModule) }
    }

    /**
     * Throws if no definition for T is bound in the loaded modules.
     */
    inline fun <reified T : Any> get(): T = GlobalContext.get().get()

    /** Starts the app and waits for the bootstrap config, as the first screen does. */
    fun started(): StartAppComponent = get<StartAppComponent>().also { app ->
        app.startApp()
        await(app.config) { it is HandlePresentationState.Success }
    }

    /** Signs [email] in through the login and code screens, which must succeed. */
    fun signIn(email: String) {
        started()
        val login = get<LoginComponent>()
        login.sendEmail(email)
        val session = await(login.sendEmailResult) { it is HandlePresentationState.Success }
        val code = get<CodeComponent>()
        // The StubServer must have recorded a code for this email, or the !! throws.
        code.validateCode((session as HandlePresentationState.Success).data, server.lastCode(email)!!)
        assertIs<HandlePresentationState.Success<Boolean>>(settled(code.validateResult))
    }

    /** Prepares the main screen (client certificate) and returns its settled state. */
    fun prepared(): HandlePresentationState<Unit> = get<PrepareMainComponent>().let { main ->
        main.prepare()
        settled(main.state)
    }
}

/** The first value of this flow that matches, within 30 seconds. */
fun <T> await(flow: Flow<T>, predicate: (T) -> Boolean): T =
    runBlocking { withTimeout(30_000) { flow.first(predicate) } }

/** What [call] throws when the coroutine it runs in is cancelled, or null if it returns. */
fun thrownWhenCancelled(call: suspend () -> Any?): Throwable? = runBlocking {
    var thrown: Throwable? = null
    launch {
        // cancel() only marks the job cancelled; the block goes on, so call runs cancelled and
        // throws at its first cancellable suspension. A call that never suspends returns normally,
        // which gives null.
        cancel()
        thrown = runCatching { call() }.exceptionOrNull()
    }.join()
    thrown
}

/** The first Success or Error of a screen state. */
fun <T> settled(flow: Flow<HandlePresentationState<T>>): HandlePresentationState<T> =
    await(flow) { it is HandlePresentationState.Success || it is HandlePresentationState.Error }
