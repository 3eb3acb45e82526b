/*
 * Registers the two routing DAOs and the two VLESS subscription DAOs as Koin singletons, each
 * taken from its database resolved in the same graph.
 */
package com.alletia.vpn.core.database.di

import com.alletia.shared.core.database.databases.VlessSubscriptionDatabase
import com.alletia.vpn.core.database.databases.RoutingDataBase
import org.koin.dsl.module

val databaseModule = module {
    single { get<RoutingDataBase>().appsRoutingDao() }
    single { get<RoutingDataBase>().linksRoutingDao() }
    single { get<VlessSubscriptionDatabase>().vlessSubscriptionsDao() }
    single { get<VlessSubscriptionDatabase>().vlessConfigsDao() }
}
