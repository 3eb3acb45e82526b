package com.alletia.vpn.core.network.httpclient.di.qualifiers

import org.koin.core.qualifier.StringQualifier
import org.koin.core.qualifier.named

/**
 * Named qualifiers for the HTTP clients that coexist in the graph side by side.
 */
object NetworkQualifiers {

    /** The billing client with device headers, no session. */
    val base: StringQualifier = named("BaseHttpClient")

    /** The billing client that adds the session's bearer token. */
    val auth: StringQualifier = named("AuthHttpClient")

    /** A plain client for third-party URLs. */
    val clean: StringQualifier = named("CleanHttpClient")
}
