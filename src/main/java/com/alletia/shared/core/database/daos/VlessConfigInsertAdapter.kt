/*
 * Builds the SQL insert for a VlessConfigEntity and binds each property to its positional
 * placeholder. Room's EntityInsertAdapter takes the SQL from createQuery and calls bind for each
 * entity it inserts.
 */
package com.alletia.shared.core.database.daos

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

import com.alletia.shared.core.database.entities.VlessConfigEntity

internal class VlessConfigInsertAdapter : EntityInsertAdapter<VlessConfigEntity>() {
  /**
   * nullif(?, 0) stores an id of 0 as NULL, which lets SQLite choose the key for an integer
   * primary key. OR ABORT fails the insert on a clash.
   */
  protected override fun createQuery(): String =
      "INSERT OR ABORT INTO `VlessConfigEntity` (`id`,`subscriptionId`,`remark`,`icon`,`configJson`,`orderIndex`,`lastPingMs`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: VlessConfigEntity) {
    statement.bindLong(1, entity.id)
    statement.bindLong(2, entity.subscriptionId)
    statement.bindText(3, entity.remark)
    val _tmpIcon: String? = entity.icon
    // Nullable icon and lastPingMs are bound as SQL NULL rather than as text or a number.
    if (_tmpIcon == null) {
      statement.bindNull(4)
    } else {
      statement.bindText(4, _tmpIcon)
    }
    statement.bindText(5, entity.configJson)
    statement.bindLong(6, entity.orderIndex.toLong())
    val _tmpLastPingMs: Long? = entity.lastPingMs
    if (_tmpLastPingMs == null) {
      statement.bindNull(7)
    } else {
      statement.bindLong(7, _tmpLastPingMs)
    }
  }
}
