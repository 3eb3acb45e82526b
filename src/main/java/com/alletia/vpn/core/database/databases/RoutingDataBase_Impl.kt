/*
 * Concrete RoutingDataBase. Its open delegate creates, drops and validates the two tables, and it
 * records the schema identity hash in room_master_table. The invalidation tracker watches both
 * tables, which is what drives the DAOs' Flows. Each DAO is created lazily once and reused. No
 * type converters or auto-migrations are registered.
 */
package com.alletia.vpn.core.database.databases

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import com.alletia.vpn.core.database.daos.AppsRoutingDao
import com.alletia.vpn.core.database.daos.AppsRoutingDao_Impl
import com.alletia.vpn.core.database.daos.LinksRoutingDao
import com.alletia.vpn.core.database.daos.LinksRoutingDao_Impl
import kotlin.reflect.KClass

class RoutingDataBase_Impl : RoutingDataBase() {
    /**
     * The lazy holder creates each DAO once, on first access, and returns the same instance after
     * that.
     */
    private val _appsRoutingDao: Lazy<AppsRoutingDao> = lazy {
        AppsRoutingDao_Impl(this)
    }

    private val _linksRoutingDao: Lazy<LinksRoutingDao> = lazy {
        LinksRoutingDao_Impl(this)
    }

    override fun createOpenDelegate(): RoomOpenDelegate {
        // Version 3 matches the @Database version; the same identity hash string is passed twice
        // and written into room_master_table, and Room compares the stored value when the database
        // is opened.
        val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(3, "5b480cf393d0f168831d0061d35716b0", "5b480cf393d0f168831d0061d35716b0") {
            override fun createAllTables(connection: SQLiteConnection) {
                // The primary keys, packageName here and domain below, are the keys the DAOs use
                // in their WHERE clauses.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `AppRoutingEntity` (`packageName` TEXT NOT NULL, `title` TEXT NOT NULL, PRIMARY KEY(`packageName`))")
                connection.execSQL("CREATE TABLE IF NOT EXISTS `LinkRoutingEntity` (`domain` TEXT NOT NULL, `url` TEXT NOT NULL, `title` TEXT NOT NULL, `faviconBytes` BLOB, PRIMARY KEY(`domain`))")
                connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5b480cf393d0f168831d0061d35716b0')")
            }

            // Only the two entity tables are dropped; room_master_table is left in place.
            override fun dropAllTables(connection: SQLiteConnection) {
                connection.execSQL("DROP TABLE IF EXISTS `AppRoutingEntity`")
                connection.execSQL("DROP TABLE IF EXISTS `LinkRoutingEntity`")
            }

            override fun onCreate(connection: SQLiteConnection) {
            }

            override fun onOpen(connection: SQLiteConnection) {
                // Initializing the tracker on open is what lets the Flows from createFlow receive
                // change notifications.
                internalInitInvalidationTracker(connection)
            }

            override fun onPreMigrate(connection: SQLiteConnection) {
                // Triggers are dropped before a migration runs; this database declares no shadow
                // tables.
                dropFtsSyncTriggers(connection)
            }

            override fun onPostMigrate(connection: SQLiteConnection) {
            }

            // Each expected TableInfo is compared with the schema read from the connection; the
            // first mismatch returns a failure that lists the Expected and Found tables.
            override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
                val _columnsAppRoutingEntity: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                // The Column arguments are name, type, notNull, primary-key position (1 marks the
                // key column and 0 a non-key column), default value and createdFrom.
                _columnsAppRoutingEntity.put("packageName", TableInfo.Column("packageName", "TEXT", true, 1, null, 1))
                _columnsAppRoutingEntity.put("title", TableInfo.Column("title", "TEXT", true, 0, null, 1))
                val _foreignKeysAppRoutingEntity: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesAppRoutingEntity: MutableSet<TableInfo.Index> = mutableSetOf()
                val _infoAppRoutingEntity: TableInfo = TableInfo("AppRoutingEntity", _columnsAppRoutingEntity, _foreignKeysAppRoutingEntity, _indicesAppRoutingEntity)
                val _existingAppRoutingEntity: TableInfo = read(connection, "AppRoutingEntity")
                if (!_infoAppRoutingEntity.equals(_existingAppRoutingEntity)) {
                    return RoomOpenDelegate.ValidationResult(false, """
                    |AppRoutingEntity(com.alletia.vpn.core.database.entities.AppRoutingEntity).
                    | Expected:
                    |${_infoAppRoutingEntity}
                    | Found:
                    |${_existingAppRoutingEntity}
                    """.trimMargin())
                }
                val _columnsLinkRoutingEntity: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                _columnsLinkRoutingEntity.put("domain", TableInfo.Column("domain", "TEXT", true, 1, null, 1))
                _columnsLinkRoutingEntity.put("url", TableInfo.Column("url", "TEXT", true, 0, null, 1))
                _columnsLinkRoutingEntity.put("title", TableInfo.Column("title", "TEXT", true, 0, null, 1))
                // faviconBytes is the only column with notNull set to false, which matches its
                // nullable blob in the DAO.
                _columnsLinkRoutingEntity.put("faviconBytes", TableInfo.Column("faviconBytes", "BLOB", false, 0, null, 1))
                val _foreignKeysLinkRoutingEntity: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesLinkRoutingEntity: MutableSet<TableInfo.Index> = mutableSetOf()
                val _infoLinkRoutingEntity: TableInfo = TableInfo("LinkRoutingEntity", _columnsLinkRoutingEntity, _foreignKeysLinkRoutingEntity, _indicesLinkRoutingEntity)
                val _existingLinkRoutingEntity: TableInfo = read(connection, "LinkRoutingEntity")
                if (!_infoLinkRoutingEntity.equals(_existingLinkRoutingEntity)) {
                    return RoomOpenDelegate.ValidationResult(false, """
                    |LinkRoutingEntity(com.alletia.vpn.core.database.entities.LinkRoutingEntity).
                    | Expected:
                    |${_infoLinkRoutingEntity}
                    | Found:
                    |${_existingLinkRoutingEntity}
                    """.trimMargin())
                }
                // Success is returned only when both tables match.
                return RoomOpenDelegate.ValidationResult(true, null)
            }
        }
        return _openDelegate
    }

    override fun createInvalidationTracker(): InvalidationTracker {
        val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
        val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
        // The shadow-table and view maps are empty, so only writes to the two named tables trigger
        // invalidation.
        return InvalidationTracker(this, _shadowTablesMap, _viewTables, "AppRoutingEntity", "LinkRoutingEntity")
    }

    protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
        val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
        // Both DAOs report empty converter lists.
        _typeConvertersMap.put(AppsRoutingDao::class, AppsRoutingDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(LinksRoutingDao::class, LinksRoutingDao_Impl.getRequiredConverters())
        return _typeConvertersMap
    }

    public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
        // The set and the list below are both empty, so no auto-migration applies.
        val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
        return _autoMigrationSpecsSet
    }

    public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
        val _autoMigrations: MutableList<Migration> = mutableListOf()
        return _autoMigrations
    }

    override fun appsRoutingDao(): AppsRoutingDao {
        return _appsRoutingDao.value
    }

    override fun linksRoutingDao(): LinksRoutingDao {
        return _linksRoutingDao.value
    }
}
