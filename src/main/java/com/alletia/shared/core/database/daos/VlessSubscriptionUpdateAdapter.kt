/*
 * Builds the SQL update that overwrites every column of a stored VlessSubscriptionEntity, with the
 * row chosen by its id. It binds the properties with the same NULL and 1/0 conversions as the
 * insert adapter, so stored rows read back alike.
 */
package com.alletia.shared.core.database.daos

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

import com.alletia.shared.core.database.entities.VlessSubscriptionEntity

internal class VlessSubscriptionUpdateAdapter : EntityDeleteOrUpdateAdapter<VlessSubscriptionEntity>() {
  /**
   * OR ABORT stops and undoes this statement on a constraint violation. An id with no stored row
   * changes zero rows without error.
   */
  protected override fun createQuery(): String =
      "UPDATE OR ABORT `VlessSubscriptionEntity` SET `id` = ?,`url` = ?,`domain` = ?,`title` = ?,`announce` = ?,`updateIntervalHours` = ?,`userInfoRaw` = ?,`addedAt` = ?,`updatedAt` = ?,`sortIndex` = ?,`isPinned` = ? WHERE `id` = ?"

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
    // The boolean is written as 1 or 0 to match how the insert adapter stores it.
    val _tmp: Int = if (entity.isPinned) 1 else 0
    statement.bindLong(11, _tmp.toLong())
    // Placeholder 12 is the WHERE id. It gets the same entity.id as placeholder 1, so the update
    // never changes the key and an entity can only overwrite its own row.
    statement.bindLong(12, entity.id)
  }
}
