/*
 * Registers two Koin singletons, each opening a SQLite database file in the app data directory:
 * the routing database with its migrations and the VLESS subscription database with none.
 */
package com.alletia.vpn.core.database.di

import com.alletia.shared.core.database.databases.DatabaseBuilder
import com.alletia.shared.core.database.databases.VlessSubscriptionDatabase
import com.alletia.shared.core.database.migrations.ROUTING_DATABASE_MIGRATIONS
import com.alletia.shared.core.util.appDataDir
import com.alletia.vpn.core.database.databases.RoutingDataBase
import java.io.File
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * JVM implementation: store the SQLite files in the app data directory.
 */
val platformDatabaseModule: Module = module {
	single {
		// Creates the directory first so the file can be opened; the result of mkdirs is ignored,
		// so an existing directory is fine.
		val dir = appDataDir().also { it.mkdirs() }
		// The migrations array is spread into the vararg parameter.
		DatabaseBuilder.build<RoutingDataBase>(
			File(dir, "routing.db").absolutePath,
			*ROUTING_DATABASE_MIGRATIONS
		)
	}.bind(RoutingDataBase::class)

	single {
		val dir = appDataDir().also { it.mkdirs() }
		// No migrations are passed for this database.
		DatabaseBuilder.build<VlessSubscriptionDatabase>(
			File(dir, "vless_subscriptions.db").absolutePath
		)
	}.bind(VlessSubscriptionDatabase::class)
}
