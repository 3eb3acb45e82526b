/*
 * Implements the config DAO on a RoomDatabase. Each method prepares its SQL on a connection Room
 * lends, binds the arguments, steps through the rows into VlessConfigEntity objects, and closes
 * the statement in finally. Reads run through performSuspending as read-only and outside a
 * transaction. The update runs as a write inside a transaction. observePing runs through
 * createFlow, which reruns its query after writes to the VlessConfigEntity table, so an updatePing
 * call reaches its observers.
 */
package com.alletia.shared.core.database.daos

import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.alletia.shared.core.database.entities.VlessConfigEntity

import kotlinx.coroutines.flow.Flow

import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "LocalVariableName")
internal class VlessConfigsDao_Impl(
  private val __db: RoomDatabase,
) : VlessConfigsDao {
  /**
   * Returns null when no row matches. Columns are looked up by name, so a result that lacks a
   * column throws before any row is read.
   */
  override suspend fun getById(id: Long): VlessConfigEntity? {
    val _sql: String = "SELECT * FROM VlessConfigEntity WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSubscriptionId: Int = getColumnIndexOrThrow(_stmt, "subscriptionId")
        val _columnIndexOfRemark: Int = getColumnIndexOrThrow(_stmt, "remark")
        val _columnIndexOfIcon: Int = getColumnIndexOrThrow(_stmt, "icon")
        val _columnIndexOfConfigJson: Int = getColumnIndexOrThrow(_stmt, "configJson")
        val _columnIndexOfOrderIndex: Int = getColumnIndexOrThrow(_stmt, "orderIndex")
        val _columnIndexOfLastPingMs: Int = getColumnIndexOrThrow(_stmt, "lastPingMs")
        val _result: VlessConfigEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpSubscriptionId: Long
          _tmpSubscriptionId = _stmt.getLong(_columnIndexOfSubscriptionId)
          val _tmpRemark: String
          _tmpRemark = _stmt.getText(_columnIndexOfRemark)
          val _tmpIcon: String?
          if (_stmt.isNull(_columnIndexOfIcon)) {
            _tmpIcon = null
          } else {
            _tmpIcon = _stmt.getText(_columnIndexOfIcon)
          }
          val _tmpConfigJson: String
          _tmpConfigJson = _stmt.getText(_columnIndexOfConfigJson)
          val _tmpOrderIndex: Int
          // The stored integer is read as a Long and cut to Int. A stored 5 stays 5, but a value
          // beyond the Int range would wrap.
          _tmpOrderIndex = _stmt.getLong(_columnIndexOfOrderIndex).toInt()
          val _tmpLastPingMs: Long?
          if (_stmt.isNull(_columnIndexOfLastPingMs)) {
            _tmpLastPingMs = null
          } else {
            _tmpLastPingMs = _stmt.getLong(_columnIndexOfLastPingMs)
          }
          // The arguments are positional, so this order must match the parameters of
          // VlessConfigEntity's constructor.
          _result = VlessConfigEntity(_tmpId,_tmpSubscriptionId,_tmpRemark,_tmpIcon,_tmpConfigJson,_tmpOrderIndex,_tmpLastPingMs)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same column mapping as getById, but it collects every matching row in ascending orderIndex.
   */
  override suspend fun getBySubscription(subscriptionId: Long): List<VlessConfigEntity> {
    val _sql: String = "SELECT * FROM VlessConfigEntity WHERE subscriptionId = ? ORDER BY orderIndex"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, subscriptionId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSubscriptionId: Int = getColumnIndexOrThrow(_stmt, "subscriptionId")
        val _columnIndexOfRemark: Int = getColumnIndexOrThrow(_stmt, "remark")
        val _columnIndexOfIcon: Int = getColumnIndexOrThrow(_stmt, "icon")
        val _columnIndexOfConfigJson: Int = getColumnIndexOrThrow(_stmt, "configJson")
        val _columnIndexOfOrderIndex: Int = getColumnIndexOrThrow(_stmt, "orderIndex")
        val _columnIndexOfLastPingMs: Int = getColumnIndexOrThrow(_stmt, "lastPingMs")
        val _result: MutableList<VlessConfigEntity> = mutableListOf()
        // Each step() moves to the next row and returns false after the last one, so no match
        // leaves the list empty.
        while (_stmt.step()) {
          val _item: VlessConfigEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpSubscriptionId: Long
          _tmpSubscriptionId = _stmt.getLong(_columnIndexOfSubscriptionId)
          val _tmpRemark: String
          _tmpRemark = _stmt.getText(_columnIndexOfRemark)
          val _tmpIcon: String?
          if (_stmt.isNull(_columnIndexOfIcon)) {
            _tmpIcon = null
          } else {
            _tmpIcon = _stmt.getText(_columnIndexOfIcon)
          }
          val _tmpConfigJson: String
          _tmpConfigJson = _stmt.getText(_columnIndexOfConfigJson)
          val _tmpOrderIndex: Int
          _tmpOrderIndex = _stmt.getLong(_columnIndexOfOrderIndex).toInt()
          val _tmpLastPingMs: Long?
          if (_stmt.isNull(_columnIndexOfLastPingMs)) {
            _tmpLastPingMs = null
          } else {
            _tmpLastPingMs = _stmt.getLong(_columnIndexOfLastPingMs)
          }
          _item = VlessConfigEntity(_tmpId,_tmpSubscriptionId,_tmpRemark,_tmpIcon,_tmpConfigJson,_tmpOrderIndex,_tmpLastPingMs)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  override suspend fun updatePing(id: Long, pingMs: Long?) {
    val _sql: String = "UPDATE VlessConfigEntity SET lastPingMs = ? WHERE id = ?"
    // Opens a writable connection (false = not read-only) inside a transaction (true). The write
    // marks the table changed, which reruns observePing's query.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // A null pingMs stores SQL NULL and clears the ping. An id with no row updates nothing and
        // raises no error.
        if (pingMs == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindLong(_argIndex, pingMs)
        }
        // Placeholders follow the SQL text: the first ? is lastPingMs and the second is the WHERE
        // id.
        _argIndex = 2
        _stmt.bindLong(_argIndex, id)
        // A single step runs the UPDATE. The statement returns no rows.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  override fun observePing(id: Long): Flow<Long?> {
    val _sql: String = "SELECT lastPingMs FROM VlessConfigEntity WHERE id = ?"
    // The table list makes the flow re-query after any write to VlessConfigEntity, not only writes
    // to this id.
    return createFlow(__db, false, arrayOf("VlessConfigEntity")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        val _result: Long?
        if (_stmt.step()) {
          val _tmp: Long?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(0)
          }
          _result = _tmp
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The list is empty because every column maps straight to a Long, Int or String.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
