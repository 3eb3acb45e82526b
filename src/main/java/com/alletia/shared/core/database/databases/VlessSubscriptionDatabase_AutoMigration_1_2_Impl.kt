/*
 * Upgrades a version 1 database to version 2 by adding the sortIndex and isPinned columns to
 * subscriptions.
 */
package com.alletia.shared.core.database.databases

import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

class VlessSubscriptionDatabase_AutoMigration_1_2_Impl : Migration(1, 2) {
    override fun migrate(connection: SQLiteConnection) {
        // DEFAULT 0 allows a NOT NULL column on a table that already has rows, and existing rows
        // read 0.
        connection.execSQL("ALTER TABLE `VlessSubscriptionEntity` ADD COLUMN `sortIndex` INTEGER NOT NULL DEFAULT 0")
        connection.execSQL("ALTER TABLE `VlessSubscriptionEntity` ADD COLUMN `isPinned` INTEGER NOT NULL DEFAULT 0")
    }
}
