/*
 * Declares the Room database that holds subscriptions and their configs at schema version 2. Room
 * derives the step from version 1 to 2 by itself and exports the schema.
 */
package com.alletia.shared.core.database.databases

import androidx.room.AutoMigration
import androidx.room.ConstructedBy
import androidx.room.Database
import androidx.room.RoomDatabase
import com.alletia.shared.core.database.daos.VlessConfigsDao
import com.alletia.shared.core.database.daos.VlessSubscriptionsDao
import com.alletia.shared.core.database.entities.VlessConfigEntity
import com.alletia.shared.core.database.entities.VlessSubscriptionEntity

@Database(
    entities = [
        VlessSubscriptionEntity::class,
        VlessConfigEntity::class,
    ],
    version = 2,
    autoMigrations = [
        AutoMigration(from = 1, to = 2),
    ],
    exportSchema = true,
)
/**
 * Tells Room which object creates this database, so no reflection is needed to instantiate it.
 */
@ConstructedBy(VlessSubscriptionDatabaseConstructor::class)
abstract class VlessSubscriptionDatabase : RoomDatabase() {
    abstract fun vlessSubscriptionsDao(): VlessSubscriptionsDao

    abstract fun vlessConfigsDao(): VlessConfigsDao
}
