/*
 * Builds each Room database with the bundled SQLite driver, queries running on the IO dispatcher,
 * and any manual migrations passed by the caller.
 */
package com.alletia.shared.core.database.databases

import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.driver.bundled.BundledSQLiteDriver
import kotlinx.coroutines.Dispatchers

object DatabaseBuilder {
    inline fun <reified T : RoomDatabase> build(
        filePath: String,
        vararg migrations: Migration = emptyArray(),
    ) = Room.databaseBuilder<T>(name = filePath)
        .addMigrations(*migrations)
        .setDriver(BundledSQLiteDriver())
        .setQueryCoroutineContext(Dispatchers.IO)
        .build()
}
