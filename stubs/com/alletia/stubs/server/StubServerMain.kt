// Runs the stand-in servers of StubServer.kt (not the project's code) as a program and prints the
// settings that point the client at them. Sign-in codes are printed as they are made.
package com.alletia.stubs.server

fun main() {
    val server = StubServer().start()
    Runtime.getRuntime().addShutdownHook(Thread { server.stop() })
    println(
        """
        StubServer is running.
          -Dalletia.resolvers=${server.dohUrl}
          -Dalletia.favicons=${server.faviconBase}
          config TXT record of ${server.configHost}: ${server.configJson}
          VLESS subscription: ${server.subscriptionUrl}
        Stop with Ctrl+C.
        """.trimIndent()
    )
    Thread.currentThread().join()
}
