/*
 * Implements AppsRoutingDao against a RoomDatabase, with every write keyed on packageName. delete
 * and upsert run inside a write transaction through adapters that bind entity fields into prepared
 * statements. getAll returns an invalidation-tracked Flow that reads every row into a new list.
 */
package com.alletia.vpn.core.database.daos

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.alletia.vpn.core.database.entities.AppRoutingEntity

import kotlinx.coroutines.flow.Flow

import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "LocalVariableName")
internal class AppsRoutingDao_Impl(
  private val __db: RoomDatabase,
) : AppsRoutingDao {
  /**
   * Only packageName, the primary key, is bound for a delete, so the entity's title has no effect
   * on which row is removed.
   */
  private val __deleteAdapterOfAppRoutingEntity: EntityDeleteOrUpdateAdapter<AppRoutingEntity> = object :
      EntityDeleteOrUpdateAdapter<AppRoutingEntity>() {
    protected override fun createQuery(): String = "DELETE FROM `AppRoutingEntity` WHERE `packageName` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: AppRoutingEntity) {
      statement.bindText(1, entity.packageName)
    }
  }

  /**
   * The upsert adapter tries the insert first and runs the update below only when the insert hits
   * a primary-key conflict.
   */
  private val __upsertAdapterOfAppRoutingEntity: EntityUpsertAdapter<AppRoutingEntity> = EntityUpsertAdapter<AppRoutingEntity>(object :
      EntityInsertAdapter<AppRoutingEntity>() {
    protected override fun createQuery(): String = "INSERT INTO `AppRoutingEntity` (`packageName`,`title`) VALUES (?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: AppRoutingEntity) {
      statement.bindText(1, entity.packageName)
      statement.bindText(2, entity.title)
    }
  }, object : EntityDeleteOrUpdateAdapter<AppRoutingEntity>() {
    // packageName is bound both as the new value and as the WHERE key, so an update never moves a
    // row to another key.
    protected override fun createQuery(): String = "UPDATE `AppRoutingEntity` SET `packageName` = ?,`title` = ? WHERE `packageName` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: AppRoutingEntity) {
      statement.bindText(1, entity.packageName)
      statement.bindText(2, entity.title)
      statement.bindText(3, entity.packageName)
    }
  })

  /**
   * The performSuspending arguments are isReadOnly false and inTransaction true, so the delete
   * runs as a write inside a transaction.
   */
  override suspend fun delete(app: AppRoutingEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfAppRoutingEntity.handle(_connection, app)
  }

  override suspend fun upsert(app: AppRoutingEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfAppRoutingEntity.upsert(_connection, app)
  }

  override fun getAll(): Flow<List<AppRoutingEntity>> {
    val _sql: String = "SELECT * FROM AppRoutingEntity"
    // createFlow watches the named table, so any write to AppRoutingEntity reruns this block and
    // emits a fresh list; false means the read is not wrapped in a transaction.
    return createFlow(__db, false, arrayOf("AppRoutingEntity")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column indices are looked up by name once, before stepping through rows, and a missing
        // column throws.
        val _columnIndexOfPackageName: Int = getColumnIndexOrThrow(_stmt, "packageName")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _result: MutableList<AppRoutingEntity> = mutableListOf()
        // Each step yields one row; an empty table gives an empty list.
        while (_stmt.step()) {
          val _item: AppRoutingEntity
          val _tmpPackageName: String
          _tmpPackageName = _stmt.getText(_columnIndexOfPackageName)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          _item = AppRoutingEntity(_tmpPackageName,_tmpTitle)
          _result.add(_item)
        }
        _result
      } finally {
        // The statement is closed in finally, even when reading a row throws.
        _stmt.close()
      }
    }
  }

  /**
   * The converter list is empty because both columns map directly to String.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
