/*
 * Registers singleton DNS resolvers in Koin for IP lookup, TXT lookup and host resolution, each
 * under its interface type.
 */
package com.alletia.shared.core.network.di

import com.alletia.vpn.core.domain.network.dns.DnsIpResolver
import com.alletia.vpn.core.domain.network.dns.DnsTxtResolver
import com.alletia.vpn.core.domain.network.dns.HostResolver
import com.alletia.vpn.core.network.httpclient.impl.dns.DnsIpResolverImpl
import com.alletia.vpn.core.network.httpclient.impl.dns.DnsTxtResolverImpl
import com.alletia.vpn.core.network.httpclient.impl.dns.PublicDnsHostResolverImpl
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * DNS-resolver bindings for the JVM/Android flavour of the network module.
 */
val dnsModule = module {
    // Each single keeps one instance per Koin container, and the extra bind repeats the interface
    // already given as the type argument.
    single<DnsIpResolver> { DnsIpResolverImpl() } bind DnsIpResolver::class
    single<DnsTxtResolver> { DnsTxtResolverImpl() } bind DnsTxtResolver::class
    // Requests for HostResolver receive the public-DNS implementation.
    single<HostResolver> { PublicDnsHostResolverImpl() } bind HostResolver::class
}
