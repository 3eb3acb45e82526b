/*
 * Builds the SQL insert for a VlessSubscriptionEntity and binds its eleven properties to the
 * placeholders in column order. Nullable announce, updateIntervalHours and userInfoRaw become SQL
 * NULL. The pinned flag is stored as an integer.
 */
package com.alletia.shared.core.database.daos

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

import com.alletia.shared.core.database.entities.VlessSubscriptionEntity

internal class VlessSubscriptionInsertAdapter : EntityInsertAdapter<VlessSubscriptionEntity>() {
  /**
   * nullif(?, 0) turns an id of 0 into NULL, which lets SQLite pick the key for an integer primary
   * key. Any other id is kept, and OR ABORT fails the insert on a constraint clash such as a
   * duplicate id.
   */
  protected override fun createQuery(): String =
      "INSERT OR ABORT INTO `VlessSubscriptionEntity` (`id`,`url`,`domain`,`title`,`announce`,`updateIntervalHours`,`userInfoRaw`,`addedAt`,`updatedAt`,`sortIndex`,`isPinned`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: VlessSubscriptionEntity) {
    statement.bindLong(1, entity.id)
    statement.bindText(2, entity.url)
    statement.bindText(3, entity.domain)
    statement.bindText(4, entity.title)
    val _tmpAnnounce: String? = entity.announce
    if (_tmpAnnounce == null) {
      statement.bindNull(5)
    } else {
      statement.bindText(5, _tmpAnnounce)
    }
    val _tmpUpdateIntervalHours: Int? = entity.updateIntervalHours
    if (_tmpUpdateIntervalHours == null) {
      statement.bindNull(6)
    } else {
      // The Int interval is widened to Long for binding. For example, 24 is stored as 24.
      statement.bindLong(6, _tmpUpdateIntervalHours.toLong())
    }
    val _tmpUserInfoRaw: String? = entity.userInfoRaw
    if (_tmpUserInfoRaw == null) {
      statement.bindNull(7)
    } else {
      statement.bindText(7, _tmpUserInfoRaw)
    }
    statement.bindLong(8, entity.addedAt)
    statement.bindLong(9, entity.updatedAt)
    statement.bindLong(10, entity.sortIndex.toLong())
    // SQLite has no boolean type, so true is stored as 1 and false as 0.
    val _tmp: Int = if (entity.isPinned) 1 else 0
    statement.bindLong(11, _tmp.toLong())
  }
}
