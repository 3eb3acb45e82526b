/*
 * Implements VlessSubscriptionDatabase for Room. It tells Room how to create, open, migrate and
 * verify the two tables, and it hands out one DAO of each kind per database instance. A fresh file
 * goes through createAllTables. A version 1 file goes through onPreMigrate and then the migration
 * from createAutoMigrations, after which onValidateSchema compares the real tables with the
 * expected layout. onOpen must enable foreign keys so that deleting a subscription also deletes
 * its configs. The tables named to the invalidation tracker let observing queries refresh after
 * writes.
 */
package com.alletia.shared.core.database.databases

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import com.alletia.shared.core.database.daos.VlessConfigsDao
import com.alletia.shared.core.database.daos.VlessConfigsDao_Impl
import com.alletia.shared.core.database.daos.VlessSubscriptionsDao
import com.alletia.shared.core.database.daos.VlessSubscriptionsDao_Impl
import kotlin.reflect.KClass

class VlessSubscriptionDatabase_Impl : VlessSubscriptionDatabase() {
    /**
     * Each DAO is built on first request and then reused for this database instance. The default
     * lazy mode makes that first creation thread-safe.
     */
    private val _vlessSubscriptionsDao: Lazy<VlessSubscriptionsDao> = lazy {
        VlessSubscriptionsDao_Impl(this)
    }

    private val _vlessConfigsDao: Lazy<VlessConfigsDao> = lazy {
        VlessConfigsDao_Impl(this)
    }

    override fun createOpenDelegate(): RoomOpenDelegate {
        // The first hash is the same one createAllTables writes into room_master_table. When the
        // database opens, Room compares the stored value with it to detect a schema that differs
        // from this code.
        val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(2, "8da67845e4e9665f10615dcff62b96a6", "5ed68e76c451503d15898ec2fac96244") {
            override fun createAllTables(connection: SQLiteConnection) {
                // sortIndex and isPinned use the same DEFAULT 0 as the version 1 to 2 migration,
                // so freshly created tables and migrated tables pass the same validation.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `VlessSubscriptionEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `url` TEXT NOT NULL, `domain` TEXT NOT NULL, `title` TEXT NOT NULL, `announce` TEXT, `updateIntervalHours` INTEGER, `userInfoRaw` TEXT, `addedAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `sortIndex` INTEGER NOT NULL DEFAULT 0, `isPinned` INTEGER NOT NULL DEFAULT 0)")
                // Because url is unique, inserting a second subscription with an existing url hits
                // a constraint conflict that the DAO's insert strategy must handle.
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_VlessSubscriptionEntity_url` ON `VlessSubscriptionEntity` (`url`)")
                // ON DELETE CASCADE removes a subscription's configs when the subscription is
                // deleted, but only on connections where foreign keys are turned on.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `VlessConfigEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `subscriptionId` INTEGER NOT NULL, `remark` TEXT NOT NULL, `icon` TEXT, `configJson` TEXT NOT NULL, `orderIndex` INTEGER NOT NULL, `lastPingMs` INTEGER, FOREIGN KEY(`subscriptionId`) REFERENCES `VlessSubscriptionEntity`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_VlessConfigEntity_subscriptionId` ON `VlessConfigEntity` (`subscriptionId`)")
                // room_master_table holds the identity hash. INSERT OR REPLACE keeps it to a
                // single row even if creation runs again.
                connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8da67845e4e9665f10615dcff62b96a6')")
            }

            override fun dropAllTables(connection: SQLiteConnection) {
                // Room uses this when it rebuilds the database instead of migrating. It removes
                // both entity tables but leaves room_master_table in place.
                connection.execSQL("DROP TABLE IF EXISTS `VlessSubscriptionEntity`")
                connection.execSQL("DROP TABLE IF EXISTS `VlessConfigEntity`")
            }

            override fun onCreate(connection: SQLiteConnection) {
            }

            override fun onOpen(connection: SQLiteConnection) {
                connection.execSQL("PRAGMA foreign_keys = ON")
                internalInitInvalidationTracker(connection)
            }

            override fun onPreMigrate(connection: SQLiteConnection) {
                // Runs before any migration to clear Room's FTS sync triggers. The shadow table
                // map further down is empty because no entity here uses FTS.
                dropFtsSyncTriggers(connection)
            }

            override fun onPostMigrate(connection: SQLiteConnection) {
            }

            // Builds the expected TableInfo for each table, reads the actual one from the
            // connection and compares the two. The first table that differs ends the check with
            // false and a message showing the expected and found layouts, which Room reports as an
            // error.
            override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
                val _columnsVlessSubscriptionEntity: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                // Column arguments are the name, the type, the not-null flag, the position in the
                // primary key and the default value. id is the only column with position 1; all
                // the others use 0.
                _columnsVlessSubscriptionEntity.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
                _columnsVlessSubscriptionEntity.put("url", TableInfo.Column("url", "TEXT", true, 0, null, 1))
                _columnsVlessSubscriptionEntity.put("domain", TableInfo.Column("domain", "TEXT", true, 0, null, 1))
                _columnsVlessSubscriptionEntity.put("title", TableInfo.Column("title", "TEXT", true, 0, null, 1))
                _columnsVlessSubscriptionEntity.put("announce", TableInfo.Column("announce", "TEXT", false, 0, null, 1))
                _columnsVlessSubscriptionEntity.put("updateIntervalHours", TableInfo.Column("updateIntervalHours", "INTEGER", false, 0, null, 1))
                _columnsVlessSubscriptionEntity.put("userInfoRaw", TableInfo.Column("userInfoRaw", "TEXT", false, 0, null, 1))
                _columnsVlessSubscriptionEntity.put("addedAt", TableInfo.Column("addedAt", "INTEGER", true, 0, null, 1))
                _columnsVlessSubscriptionEntity.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, 1))
                // The expected default is the text "0". If the CREATE or migration SQL used a
                // different default, the tables it produced would fail this comparison.
                _columnsVlessSubscriptionEntity.put("sortIndex", TableInfo.Column("sortIndex", "INTEGER", true, 0, "0", 1))
                _columnsVlessSubscriptionEntity.put("isPinned", TableInfo.Column("isPinned", "INTEGER", true, 0, "0", 1))
                val _foreignKeysVlessSubscriptionEntity: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesVlessSubscriptionEntity: MutableSet<TableInfo.Index> = mutableSetOf()
                // Index arguments are the name, the unique flag, the columns and their sort
                // orders. The url index must be marked unique to match the CREATE statement.
                _indicesVlessSubscriptionEntity.add(TableInfo.Index("index_VlessSubscriptionEntity_url", true, listOf("url"), listOf("ASC")))
                val _infoVlessSubscriptionEntity: TableInfo = TableInfo("VlessSubscriptionEntity", _columnsVlessSubscriptionEntity, _foreignKeysVlessSubscriptionEntity, _indicesVlessSubscriptionEntity)
                val _existingVlessSubscriptionEntity: TableInfo = read(connection, "VlessSubscriptionEntity")
                if (!_infoVlessSubscriptionEntity.equals(_existingVlessSubscriptionEntity)) {
                    return RoomOpenDelegate.ValidationResult(false, """
                    |VlessSubscriptionEntity(com.alletia.shared.core.database.entities.VlessSubscriptionEntity).
                    | Expected:
                    |${_infoVlessSubscriptionEntity}
                    | Found:
                    |${_existingVlessSubscriptionEntity}
                    """.trimMargin())
                }
                val _columnsVlessConfigEntity: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                _columnsVlessConfigEntity.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
                _columnsVlessConfigEntity.put("subscriptionId", TableInfo.Column("subscriptionId", "INTEGER", true, 0, null, 1))
                _columnsVlessConfigEntity.put("remark", TableInfo.Column("remark", "TEXT", true, 0, null, 1))
                _columnsVlessConfigEntity.put("icon", TableInfo.Column("icon", "TEXT", false, 0, null, 1))
                _columnsVlessConfigEntity.put("configJson", TableInfo.Column("configJson", "TEXT", true, 0, null, 1))
                _columnsVlessConfigEntity.put("orderIndex", TableInfo.Column("orderIndex", "INTEGER", true, 0, null, 1))
                _columnsVlessConfigEntity.put("lastPingMs", TableInfo.Column("lastPingMs", "INTEGER", false, 0, null, 1))
                val _foreignKeysVlessConfigEntity: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                // Arguments are the referenced table, the on-delete action, the on-update action,
                // the local columns and the referenced columns. They mirror the CASCADE and NO
                // ACTION in the CREATE statement.
                _foreignKeysVlessConfigEntity.add(TableInfo.ForeignKey("VlessSubscriptionEntity", "CASCADE", "NO ACTION", listOf("subscriptionId"), listOf("id")))
                val _indicesVlessConfigEntity: MutableSet<TableInfo.Index> = mutableSetOf()
                _indicesVlessConfigEntity.add(TableInfo.Index("index_VlessConfigEntity_subscriptionId", false, listOf("subscriptionId"), listOf("ASC")))
                val _infoVlessConfigEntity: TableInfo = TableInfo("VlessConfigEntity", _columnsVlessConfigEntity, _foreignKeysVlessConfigEntity, _indicesVlessConfigEntity)
                val _existingVlessConfigEntity: TableInfo = read(connection, "VlessConfigEntity")
                // Reached only after the subscription table has matched, so a failure here means
                // the config table alone differs.
                if (!_infoVlessConfigEntity.equals(_existingVlessConfigEntity)) {
                    return RoomOpenDelegate.ValidationResult(false, """
                    |VlessConfigEntity(com.alletia.shared.core.database.entities.VlessConfigEntity).
                    | Expected:
                    |${_infoVlessConfigEntity}
                    | Found:
                    |${_existingVlessConfigEntity}
                    """.trimMargin())
                }
                return RoomOpenDelegate.ValidationResult(true, null)
            }
        }
        return _openDelegate
    }

    override fun createInvalidationTracker(): InvalidationTracker {
        // No shadow tables or views exist, so the tracker watches only the two entity tables
        // listed by name.
        val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
        val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
        return InvalidationTracker(this, _shadowTablesMap, _viewTables, "VlessSubscriptionEntity", "VlessConfigEntity")
    }

    /**
     * Keyed by DAO interface, each entry holds the converter list reported by that DAO's
     * implementation. Room uses this map to check the type converters supplied when the database
     * is built.
     */
    protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
        val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
        _typeConvertersMap.put(VlessSubscriptionsDao::class, VlessSubscriptionsDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(VlessConfigsDao::class, VlessConfigsDao_Impl.getRequiredConverters())
        return _typeConvertersMap
    }

    /**
     * The version 1 to 2 AutoMigration names no spec class, so this set is empty and
     * createAutoMigrations has no specs to use.
     */
    public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
        val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
        return _autoMigrationSpecsSet
    }

    /**
     * Returns the version 1 to 2 migration. Room uses it alongside any migrations passed to
     * DatabaseBuilder.build when opening a version 1 file.
     */
    public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
        val _autoMigrations: MutableList<Migration> = mutableListOf()
        _autoMigrations.add(VlessSubscriptionDatabase_AutoMigration_1_2_Impl())
        return _autoMigrations
    }

    /**
     * Every call returns the same lazily created instance.
     */
    override fun vlessSubscriptionsDao(): VlessSubscriptionsDao {
        return _vlessSubscriptionsDao.value
    }

    override fun vlessConfigsDao(): VlessConfigsDao {
        return _vlessConfigsDao.value
    }
}
