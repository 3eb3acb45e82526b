/*
 * Implements LinksRoutingDao against a RoomDatabase, with every write keyed on domain. Writes go
 * through adapters that bind text columns and a nullable favicon blob. getAll returns a
 * table-watching Flow, and getByDomain is a single read-only query that maps at most one row. All
 * methods share one pattern: prepare the statement, bind values, read columns by index and close
 * the statement in finally.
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

import com.alletia.vpn.core.database.entities.LinkRoutingEntity

import kotlinx.coroutines.flow.Flow

import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "LocalVariableName")
internal class LinksRoutingDao_Impl(
  private val __db: RoomDatabase,
) : LinksRoutingDao {
  private val __deleteAdapterOfLinkRoutingEntity: EntityDeleteOrUpdateAdapter<LinkRoutingEntity> = object :
      EntityDeleteOrUpdateAdapter<LinkRoutingEntity>() {
    // Only domain is bound, so url, title and faviconBytes have no effect on which row is deleted.
    protected override fun createQuery(): String = "DELETE FROM `LinkRoutingEntity` WHERE `domain` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: LinkRoutingEntity) {
      statement.bindText(1, entity.domain)
    }
  }

  /**
   * The insert is tried first; on a domain conflict the update adapter rewrites the existing row.
   */
  private val __upsertAdapterOfLinkRoutingEntity: EntityUpsertAdapter<LinkRoutingEntity> = EntityUpsertAdapter<LinkRoutingEntity>(object :
      EntityInsertAdapter<LinkRoutingEntity>() {
    protected override fun createQuery(): String = "INSERT INTO `LinkRoutingEntity` (`domain`,`url`,`title`,`faviconBytes`) VALUES (?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: LinkRoutingEntity) {
      statement.bindText(1, entity.domain)
      statement.bindText(2, entity.url)
      statement.bindText(3, entity.title)
      // A null favicon is bound as SQL NULL, because the blob column is nullable.
      val _tmpFaviconBytes: ByteArray? = entity.faviconBytes
      if (_tmpFaviconBytes == null) {
        statement.bindNull(4)
      } else {
        statement.bindBlob(4, _tmpFaviconBytes)
      }
    }
  }, object : EntityDeleteOrUpdateAdapter<LinkRoutingEntity>() {
    // domain is both set and used as the WHERE key, so an update keeps the row under the same
    // domain.
    protected override fun createQuery(): String = "UPDATE `LinkRoutingEntity` SET `domain` = ?,`url` = ?,`title` = ?,`faviconBytes` = ? WHERE `domain` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: LinkRoutingEntity) {
      statement.bindText(1, entity.domain)
      statement.bindText(2, entity.url)
      statement.bindText(3, entity.title)
      val _tmpFaviconBytes: ByteArray? = entity.faviconBytes
      if (_tmpFaviconBytes == null) {
        statement.bindNull(4)
      } else {
        statement.bindBlob(4, _tmpFaviconBytes)
      }
      // The fifth placeholder repeats domain as the key of the row to update.
      statement.bindText(5, entity.domain)
    }
  })

  /**
   * Runs as a write inside a transaction, the same as upsert.
   */
  override suspend fun delete(link: LinkRoutingEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfLinkRoutingEntity.handle(_connection, link)
  }

  override suspend fun upsert(link: LinkRoutingEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfLinkRoutingEntity.upsert(_connection, link)
  }

  override fun getAll(): Flow<List<LinkRoutingEntity>> {
    val _sql: String = "SELECT * FROM LinkRoutingEntity"
    // Rerun on every change to LinkRoutingEntity, so collectors see each insert, update and delete
    // as a new list.
    return createFlow(__db, false, arrayOf("LinkRoutingEntity")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfDomain: Int = getColumnIndexOrThrow(_stmt, "domain")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfFaviconBytes: Int = getColumnIndexOrThrow(_stmt, "faviconBytes")
        val _result: MutableList<LinkRoutingEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: LinkRoutingEntity
          val _tmpDomain: String
          _tmpDomain = _stmt.getText(_columnIndexOfDomain)
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          // A NULL blob is checked with isNull first and becomes a null favicon, never an empty
          // array.
          val _tmpFaviconBytes: ByteArray?
          if (_stmt.isNull(_columnIndexOfFaviconBytes)) {
            _tmpFaviconBytes = null
          } else {
            _tmpFaviconBytes = _stmt.getBlob(_columnIndexOfFaviconBytes)
          }
          _item = LinkRoutingEntity(_tmpDomain,_tmpUrl,_tmpTitle,_tmpFaviconBytes)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  override suspend fun getByDomain(domain: String): LinkRoutingEntity? {
    val _sql: String = "SELECT * FROM LinkRoutingEntity WHERE domain = ?"
    // isReadOnly is true and inTransaction is false: this is a one-off read, not an observed
    // query.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The domain binds to the single placeholder at index 1.
        _stmt.bindText(_argIndex, domain)
        val _columnIndexOfDomain: Int = getColumnIndexOrThrow(_stmt, "domain")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfFaviconBytes: Int = getColumnIndexOrThrow(_stmt, "faviconBytes")
        // The statement is stepped at most once, so only the first row is read; with domain as the
        // primary key there is no second row.
        val _result: LinkRoutingEntity?
        if (_stmt.step()) {
          val _tmpDomain: String
          _tmpDomain = _stmt.getText(_columnIndexOfDomain)
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpFaviconBytes: ByteArray?
          if (_stmt.isNull(_columnIndexOfFaviconBytes)) {
            _tmpFaviconBytes = null
          } else {
            _tmpFaviconBytes = _stmt.getBlob(_columnIndexOfFaviconBytes)
          }
          _result = LinkRoutingEntity(_tmpDomain,_tmpUrl,_tmpTitle,_tmpFaviconBytes)
        } else {
          // No matching row returns null, which addRoutingLink treats as "not yet stored".
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The converter list is empty because every column maps to String or ByteArray.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
