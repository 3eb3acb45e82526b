/*
 * Implements VlessSubscriptionsDao on a Room database by turning each DAO call into SQL run on a
 * connection that Room supplies. Writes go through three adapters built once in init. Reads
 * prepare a statement, find result columns by name, build VlessSubscriptionEntity or
 * VlessConfigEntity values from them, and close the statement in a finally block. Reads that
 * return subscriptions with their configs work in two passes. The first pass collects subscription
 * ids, and the matching configs are then loaded with an IN query into a LongSparseArray keyed by
 * subscriptionId. The second pass reads the same rows again to build each
 * VlessSubscriptionWithConfigs. upsertWithConfigs, reorder and setPinned run the superclass logic
 * inside one transaction.
 */
package com.alletia.shared.core.database.daos

import androidx.collection.LongSparseArray
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.room.util.recursiveFetchLongSparseArray
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

import com.alletia.shared.core.database.entities.VlessConfigEntity
import com.alletia.shared.core.database.entities.VlessSubscriptionEntity
import com.alletia.shared.core.database.entities.VlessSubscriptionWithConfigs

import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress(
    "CAST_NEVER_SUCCEEDS",
    "UNCHECKED_CAST",
    "REDUNDANT_PROJECTION",
    "UNUSED_VARIABLE",
)
/**
 * Receives the RoomDatabase that every query, transaction and flow below runs against. The
 * adapters hold no connection of their own; each call passes one in.
 */
public class VlessSubscriptionsDao_Impl(
    __db: RoomDatabase,
) : VlessSubscriptionsDao() {
  /**
   * Every call goes through this database. performSuspending and createFlow use it to obtain a
   * connection and to track changes to tables.
   */
  private val __db: RoomDatabase

  /**
   * Inserts subscriptions with INSERT OR REPLACE. If a row with the same id, or any other
   * uniqueness constraint, conflicts, SQLite deletes the old row instead of failing.
   */
  private val __insertAdapterOfVlessSubscriptionEntity: EntityInsertAdapter<VlessSubscriptionEntity>

  /**
   * Inserts config rows, using the same replace-on-conflict rule as the subscription adapter.
   */
  private val __insertAdapterOfVlessConfigEntity: EntityInsertAdapter<VlessConfigEntity>

  /**
   * Rewrites a whole subscription row that is matched by its id.
   */
  private val __updateAdapterOfVlessSubscriptionEntity:
      EntityDeleteOrUpdateAdapter<VlessSubscriptionEntity>
  /**
   * The adapters are built once here and reused by every insert and update call.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfVlessSubscriptionEntity = object :
        EntityInsertAdapter<VlessSubscriptionEntity>() {
      // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a fresh rowid. For example, an
      // entity with id 0 becomes a new row, and a nonzero id is stored as given, overwriting any
      // row that already has that id.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `VlessSubscriptionEntity` (`id`,`url`,`domain`,`title`,`announce`,`updateIntervalHours`,`userInfoRaw`,`addedAt`,`updatedAt`,`sortIndex`,`isPinned`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)"

      // Parameter indexes 1 to 11 follow the column list in createQuery, so a column added or
      // moved must change in both places. Nullable fields bind SQL NULL when absent.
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
        // SQLite has no boolean type, so isPinned is stored as 1 or 0. The readers below turn any
        // nonzero value back into true.
        val _tmp: Int = if (entity.isPinned) 1 else 0
        statement.bindLong(11, _tmp.toLong())
      }
    }
    this.__insertAdapterOfVlessConfigEntity = object : EntityInsertAdapter<VlessConfigEntity>() {
      // nullif(?, 0) works as in the subscription insert: a config id of 0 lets SQLite assign the
      // rowid.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `VlessConfigEntity` (`id`,`subscriptionId`,`remark`,`icon`,`configJson`,`orderIndex`,`lastPingMs`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

      // Bind indexes 1 to 7 match the column order of the INSERT above. icon and lastPingMs bind
      // NULL when absent.
      protected override fun bind(statement: SQLiteStatement, entity: VlessConfigEntity) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.subscriptionId)
        statement.bindText(3, entity.remark)
        val _tmpIcon: String? = entity.icon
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
    this.__updateAdapterOfVlessSubscriptionEntity = object :
        EntityDeleteOrUpdateAdapter<VlessSubscriptionEntity>() {
      // Sets every column on the row whose id matches. OR REPLACE means that if the new values
      // break a uniqueness constraint, the other conflicting row is deleted instead of the update
      // failing. If no row has that id, nothing changes.
      protected override fun createQuery(): String =
          "UPDATE OR REPLACE `VlessSubscriptionEntity` SET `id` = ?,`url` = ?,`domain` = ?,`title` = ?,`announce` = ?,`updateIntervalHours` = ?,`userInfoRaw` = ?,`addedAt` = ?,`updatedAt` = ?,`sortIndex` = ?,`isPinned` = ? WHERE `id` = ?"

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
        val _tmp: Int = if (entity.isPinned) 1 else 0
        statement.bindLong(11, _tmp.toLong())
        // Parameter 12 feeds the WHERE clause. It is the same entity.id as parameter 1, so the row
        // keeps its id.
        statement.bindLong(12, entity.id)
      }
    }
  }

  /**
   * Runs as a write inside a transaction and returns the rowid that SQLite reports for the insert.
   * For example, a subscription passed with id 0 comes back with the id it was assigned.
   */
  public override suspend fun insert(subscription: VlessSubscriptionEntity): Long =
      performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfVlessSubscriptionEntity.insertAndReturnId(_connection, subscription)
    _result
  }

  /**
   * All configs go in within one transaction, so an exception partway through rolls back the rows
   * of the list already written. An empty list writes nothing.
   */
  public override suspend fun insertConfigs(configs: List<VlessConfigEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfVlessConfigEntity.insert(_connection, configs)
  }

  /**
   * handle binds the entity into the UPDATE OR REPLACE statement and runs it once, inside a write
   * transaction.
   */
  public override suspend fun update(subscription: VlessSubscriptionEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfVlessSubscriptionEntity.handle(_connection, subscription)
  }

  /**
   * The superclass body runs inside performInTransactionSuspending. Every DAO call it makes shares
   * that one transaction and commits or rolls back with it.
   */
  public override suspend fun upsertWithConfigs(subscription: VlessSubscriptionEntity,
      configs: List<VlessConfigEntity>): Long = performInTransactionSuspending(__db) {
    super@VlessSubscriptionsDao_Impl.upsertWithConfigs(subscription,
        configs)
  }

  /**
   * Runs the superclass reorder inside a single transaction, so the sortIndex changes it makes are
   * committed together or not at all.
   */
  public override suspend fun reorder(orderedIds: List<Long>): Unit = performInTransactionSuspending(__db) {
    super@VlessSubscriptionsDao_Impl.reorder(orderedIds)
  }

  /**
   * Runs the superclass setPinned inside a single transaction, so whatever DAO writes it performs
   * land together.
   */
  public override suspend fun setPinned(id: Long, isPinned: Boolean): Unit = performInTransactionSuspending(__db) {
    super@VlessSubscriptionsDao_Impl.setPinned(id, isPinned)
  }

  public override fun observeAll(): Flow<List<VlessSubscriptionWithConfigs>> {
    // Pinned rows (isPinned 1) come first, then rows in ascending sortIndex, with addedAt breaking
    // ties. For example, a pinned row with sortIndex 3 comes before an unpinned row with sortIndex
    // 0.
    val _sql: String = "SELECT * FROM VlessSubscriptionEntity ORDER BY isPinned DESC, sortIndex, addedAt"
    // Both tables are observed, so a change to configs alone re-runs the query and emits a new
    // list. The query runs in a transaction so that both passes and the config fetch see the same
    // data.
    return createFlow(__db, true, arrayOf("VlessConfigEntity", "VlessSubscriptionEntity")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfDomain: Int = getColumnIndexOrThrow(_stmt, "domain")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfAnnounce: Int = getColumnIndexOrThrow(_stmt, "announce")
        val _columnIndexOfUpdateIntervalHours: Int = getColumnIndexOrThrow(_stmt, "updateIntervalHours")
        val _columnIndexOfUserInfoRaw: Int = getColumnIndexOrThrow(_stmt, "userInfoRaw")
        val _columnIndexOfAddedAt: Int = getColumnIndexOrThrow(_stmt, "addedAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfSortIndex: Int = getColumnIndexOrThrow(_stmt, "sortIndex")
        val _columnIndexOfIsPinned: Int = getColumnIndexOrThrow(_stmt, "isPinned")
        // Maps a subscription id to its config list. The lists created here are the same objects
        // later given to VlessSubscriptionWithConfigs, and the relationship fetch fills them in
        // place.
        val _collectionConfigs: LongSparseArray<MutableList<VlessConfigEntity>> = LongSparseArray<MutableList<VlessConfigEntity>>()
        // The first pass only records which subscription ids are present. Rows are not turned into
        // entities yet.
        while (_stmt.step()) {
          val _tmpKey: Long = _stmt.getLong(_columnIndexOfId)
          if (!_collectionConfigs.containsKey(_tmpKey)) {
            _collectionConfigs.put(_tmpKey, ArrayList<VlessConfigEntity>())
          }
        }
        // reset rewinds the statement so the second loop reads the same rows again from the start.
        _stmt.reset()
        // Configs must be loaded before the second pass, because each item built there takes its
        // list from _collectionConfigs.
        __fetchRelationshipVlessConfigEntityAscomSiriusSharedCoreDatabaseEntitiesVlessConfigEntity(_connection,
            _collectionConfigs)
        val _result: MutableList<VlessSubscriptionWithConfigs> = ArrayList<VlessSubscriptionWithConfigs>()
        while (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          val _tmpDomain: String
          _tmpDomain = _stmt.getText(_columnIndexOfDomain)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpAnnounce: String?
          if (_stmt.isNull(_columnIndexOfAnnounce)) {
            _tmpAnnounce = null
          } else {
            _tmpAnnounce = _stmt.getText(_columnIndexOfAnnounce)
          }
          val _tmpUpdateIntervalHours: Int?
          if (_stmt.isNull(_columnIndexOfUpdateIntervalHours)) {
            _tmpUpdateIntervalHours = null
          } else {
            // The stored integer is read as a Long and narrowed to Int to match the entity field.
            _tmpUpdateIntervalHours = _stmt.getLong(_columnIndexOfUpdateIntervalHours).toInt()
          }
          val _tmpUserInfoRaw: String?
          if (_stmt.isNull(_columnIndexOfUserInfoRaw)) {
            _tmpUserInfoRaw = null
          } else {
            _tmpUserInfoRaw = _stmt.getText(_columnIndexOfUserInfoRaw)
          }
          val _tmpAddedAt: Long
          _tmpAddedAt = _stmt.getLong(_columnIndexOfAddedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpSortIndex: Int
          _tmpSortIndex = _stmt.getLong(_columnIndexOfSortIndex).toInt()
          val _tmpIsPinned: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsPinned).toInt()
          // Any nonzero stored value reads as pinned.
          _tmpIsPinned = _tmp != 0
          val _tmpSubscription: VlessSubscriptionEntity
          _tmpSubscription = VlessSubscriptionEntity(_tmpId,_tmpUrl,_tmpDomain,_tmpTitle,_tmpAnnounce,_tmpUpdateIntervalHours,_tmpUserInfoRaw,_tmpAddedAt,_tmpUpdatedAt,_tmpSortIndex,_tmpIsPinned)
          val _tmpConfigsCollection: MutableList<VlessConfigEntity>
          val _tmpKey_1: Long
          _tmpKey_1 = _stmt.getLong(_columnIndexOfId)
          // Every id read here was put in the map during the first pass, so the lookup finds a
          // list. The list is empty when the subscription has no configs.
          _tmpConfigsCollection = _collectionConfigs.get(_tmpKey_1) ?: (error("Required value was null.")
          )
          val _item: VlessSubscriptionWithConfigs
          _item = VlessSubscriptionWithConfigs(_tmpSubscription,_tmpConfigsCollection)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getById(id: Long): VlessSubscriptionWithConfigs? {
    val _sql: String = "SELECT * FROM VlessSubscriptionEntity WHERE id = ?"
    // The read is read-only but runs in a transaction, so the subscription row and its configs
    // come from one consistent state.
    return performSuspending(__db, true, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfDomain: Int = getColumnIndexOrThrow(_stmt, "domain")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfAnnounce: Int = getColumnIndexOrThrow(_stmt, "announce")
        val _columnIndexOfUpdateIntervalHours: Int = getColumnIndexOrThrow(_stmt, "updateIntervalHours")
        val _columnIndexOfUserInfoRaw: Int = getColumnIndexOrThrow(_stmt, "userInfoRaw")
        val _columnIndexOfAddedAt: Int = getColumnIndexOrThrow(_stmt, "addedAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfSortIndex: Int = getColumnIndexOrThrow(_stmt, "sortIndex")
        val _columnIndexOfIsPinned: Int = getColumnIndexOrThrow(_stmt, "isPinned")
        val _collectionConfigs: LongSparseArray<MutableList<VlessConfigEntity>> = LongSparseArray<MutableList<VlessConfigEntity>>()
        while (_stmt.step()) {
          val _tmpKey: Long = _stmt.getLong(_columnIndexOfId)
          if (!_collectionConfigs.containsKey(_tmpKey)) {
            _collectionConfigs.put(_tmpKey, ArrayList<VlessConfigEntity>())
          }
        }
        _stmt.reset()
        __fetchRelationshipVlessConfigEntityAscomSiriusSharedCoreDatabaseEntitiesVlessConfigEntity(_connection,
            _collectionConfigs)
        val _result: VlessSubscriptionWithConfigs?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          val _tmpDomain: String
          _tmpDomain = _stmt.getText(_columnIndexOfDomain)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpAnnounce: String?
          if (_stmt.isNull(_columnIndexOfAnnounce)) {
            _tmpAnnounce = null
          } else {
            _tmpAnnounce = _stmt.getText(_columnIndexOfAnnounce)
          }
          val _tmpUpdateIntervalHours: Int?
          if (_stmt.isNull(_columnIndexOfUpdateIntervalHours)) {
            _tmpUpdateIntervalHours = null
          } else {
            _tmpUpdateIntervalHours = _stmt.getLong(_columnIndexOfUpdateIntervalHours).toInt()
          }
          val _tmpUserInfoRaw: String?
          if (_stmt.isNull(_columnIndexOfUserInfoRaw)) {
            _tmpUserInfoRaw = null
          } else {
            _tmpUserInfoRaw = _stmt.getText(_columnIndexOfUserInfoRaw)
          }
          val _tmpAddedAt: Long
          _tmpAddedAt = _stmt.getLong(_columnIndexOfAddedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpSortIndex: Int
          _tmpSortIndex = _stmt.getLong(_columnIndexOfSortIndex).toInt()
          val _tmpIsPinned: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsPinned).toInt()
          _tmpIsPinned = _tmp != 0
          val _tmpSubscription: VlessSubscriptionEntity
          _tmpSubscription = VlessSubscriptionEntity(_tmpId,_tmpUrl,_tmpDomain,_tmpTitle,_tmpAnnounce,_tmpUpdateIntervalHours,_tmpUserInfoRaw,_tmpAddedAt,_tmpUpdatedAt,_tmpSortIndex,_tmpIsPinned)
          val _tmpConfigsCollection: MutableList<VlessConfigEntity>
          val _tmpKey_1: Long
          _tmpKey_1 = _stmt.getLong(_columnIndexOfId)
          _tmpConfigsCollection = _collectionConfigs.get(_tmpKey_1) ?: (error("Required value was null.")
          )
          _result = VlessSubscriptionWithConfigs(_tmpSubscription,_tmpConfigsCollection)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getByUrl(url: String): VlessSubscriptionEntity? {
    val _sql: String = "SELECT * FROM VlessSubscriptionEntity WHERE url = ?"
    // This reads a single table, so no transaction is requested. If several rows share the url,
    // only the first row stepped is returned. No match gives null.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, url)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfDomain: Int = getColumnIndexOrThrow(_stmt, "domain")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfAnnounce: Int = getColumnIndexOrThrow(_stmt, "announce")
        val _columnIndexOfUpdateIntervalHours: Int = getColumnIndexOrThrow(_stmt, "updateIntervalHours")
        val _columnIndexOfUserInfoRaw: Int = getColumnIndexOrThrow(_stmt, "userInfoRaw")
        val _columnIndexOfAddedAt: Int = getColumnIndexOrThrow(_stmt, "addedAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfSortIndex: Int = getColumnIndexOrThrow(_stmt, "sortIndex")
        val _columnIndexOfIsPinned: Int = getColumnIndexOrThrow(_stmt, "isPinned")
        val _result: VlessSubscriptionEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpUrl: String
          _tmpUrl = _stmt.getText(_columnIndexOfUrl)
          val _tmpDomain: String
          _tmpDomain = _stmt.getText(_columnIndexOfDomain)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpAnnounce: String?
          if (_stmt.isNull(_columnIndexOfAnnounce)) {
            _tmpAnnounce = null
          } else {
            _tmpAnnounce = _stmt.getText(_columnIndexOfAnnounce)
          }
          val _tmpUpdateIntervalHours: Int?
          if (_stmt.isNull(_columnIndexOfUpdateIntervalHours)) {
            _tmpUpdateIntervalHours = null
          } else {
            _tmpUpdateIntervalHours = _stmt.getLong(_columnIndexOfUpdateIntervalHours).toInt()
          }
          val _tmpUserInfoRaw: String?
          if (_stmt.isNull(_columnIndexOfUserInfoRaw)) {
            _tmpUserInfoRaw = null
          } else {
            _tmpUserInfoRaw = _stmt.getText(_columnIndexOfUserInfoRaw)
          }
          val _tmpAddedAt: Long
          _tmpAddedAt = _stmt.getLong(_columnIndexOfAddedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpSortIndex: Int
          _tmpSortIndex = _stmt.getLong(_columnIndexOfSortIndex).toInt()
          val _tmpIsPinned: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsPinned).toInt()
          _tmpIsPinned = _tmp != 0
          _result = VlessSubscriptionEntity(_tmpId,_tmpUrl,_tmpDomain,_tmpTitle,_tmpAnnounce,_tmpUpdateIntervalHours,_tmpUserInfoRaw,_tmpAddedAt,_tmpUpdatedAt,_tmpSortIndex,_tmpIsPinned)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun nextSortIndex(): Int {
    // On an empty table, MAX is NULL, COALESCE turns it into -1, and adding 1 gives 0. If the
    // largest sortIndex is 4, the result is 5.
    val _sql: String = "SELECT COALESCE(MAX(sortIndex), -1) + 1 FROM VlessSubscriptionEntity"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        // The else branch yields 0 if the aggregate produces no row.
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun minSortIndex(): Int {
    // On an empty table the result is 0. With sortIndex values 2 and 5 it is 2.
    val _sql: String = "SELECT COALESCE(MIN(sortIndex), 0) FROM VlessSubscriptionEntity"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateLocation(
    id: Long,
    url: String,
    domain: String,
  ) {
    // Changes only url and domain on the matching row. An unknown id updates nothing and raises no
    // error.
    val _sql: String = "UPDATE VlessSubscriptionEntity SET url = ?, domain = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, url)
        _argIndex = 2
        _stmt.bindText(_argIndex, domain)
        _argIndex = 3
        _stmt.bindLong(_argIndex, id)
        // step runs the UPDATE. The statement returns no rows, so its result is not used.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateSortIndex(id: Long, sortIndex: Int) {
    // Writes one row's sortIndex, leaving every other row's order unchanged.
    val _sql: String = "UPDATE VlessSubscriptionEntity SET sortIndex = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, sortIndex.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updatePinned(id: Long, isPinned: Boolean) {
    // The pinned flag is bound as 1 or 0, matching how the insert and update adapters store it.
    val _sql: String = "UPDATE VlessSubscriptionEntity SET isPinned = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmp: Int = if (isPinned) 1 else 0
        _stmt.bindLong(_argIndex, _tmp.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteById(id: Long) {
    // This statement names only VlessSubscriptionEntity. Config rows are deleted by
    // deleteConfigsBySubscription.
    val _sql: String = "DELETE FROM VlessSubscriptionEntity WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteConfigsBySubscription(subscriptionId: Long) {
    // Removes every config whose subscriptionId matches. It returns without error when there are
    // none.
    val _sql: String = "DELETE FROM VlessConfigEntity WHERE subscriptionId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, subscriptionId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  private
      /**
       * Fills each list in _map with the configs whose subscriptionId equals that list's key,
       * using one IN query per batch. Callers pass lists they have already created, so nothing is
       * returned. An empty map runs no query.
       */
      fun __fetchRelationshipVlessConfigEntityAscomSiriusSharedCoreDatabaseEntitiesVlessConfigEntity(_connection:
      SQLiteConnection, _map: LongSparseArray<MutableList<VlessConfigEntity>>) {
    if (_map.isEmpty()) {
      return
    }
    // Maps with more than 999 keys are split by recursiveFetchLongSparseArray into smaller maps of
    // at most 999 keys, each handled by a recursive call. This keeps the number of bound
    // parameters per statement within that limit. For example, 2500 ids become batches of 999, 999
    // and 502.
    if (_map.size() > 999) {
      recursiveFetchLongSparseArray(_map, true) { _tmpMap ->
        __fetchRelationshipVlessConfigEntityAscomSiriusSharedCoreDatabaseEntitiesVlessConfigEntity(_connection,
            _tmpMap)
      }
      return
    }
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT `id`,`subscriptionId`,`remark`,`icon`,`configJson`,`orderIndex`,`lastPingMs` FROM `VlessConfigEntity` WHERE `subscriptionId` IN (")
    val _inputSize: Int = _map.size()
    // appendPlaceholders writes one comma-separated ? per key. For example, 3 keys give ?,?,?.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    var _argIndex: Int = 1
    // Binds keys in the map's index order, one per placeholder, starting at parameter 1.
    for (i in 0 until _map.size()) {
      val _item: Long = _map.keyAt(i)
      _stmt.bindLong(_argIndex, _item)
      _argIndex++
    }
    try {
      // Finds the key column by name. A result of -1 means the column is absent, and the lists are
      // left as they are.
      val _itemKeyIndex: Int = getColumnIndex(_stmt, "subscriptionId")
      if (_itemKeyIndex == -1) {
        return
      }
      // These fixed positions follow the order of the SELECT column list above, so the list and
      // these indexes must change together.
      val _columnIndexOfId: Int = 0
      val _columnIndexOfSubscriptionId: Int = 1
      val _columnIndexOfRemark: Int = 2
      val _columnIndexOfIcon: Int = 3
      val _columnIndexOfConfigJson: Int = 4
      val _columnIndexOfOrderIndex: Int = 5
      val _columnIndexOfLastPingMs: Int = 6
      while (_stmt.step()) {
        val _tmpKey: Long
        _tmpKey = _stmt.getLong(_itemKeyIndex)
        val _tmpRelation: MutableList<VlessConfigEntity>? = _map.get(_tmpKey)
        // Rows whose subscriptionId has no list in the map are skipped.
        if (_tmpRelation != null) {
          val _item_1: VlessConfigEntity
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
          // Configs are added to their list in the order the query returns them. The query has no
          // ORDER BY, so this is not sorted by orderIndex.
          _item_1 = VlessConfigEntity(_tmpId,_tmpSubscriptionId,_tmpRemark,_tmpIcon,_tmpConfigJson,_tmpOrderIndex,_tmpLastPingMs)
          _tmpRelation.add(_item_1)
        }
      }
    } finally {
      _stmt.close()
    }
  }

  /**
   * Reports that no Room type converters are needed. Each column maps directly to a String, an
   * integer or a boolean.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
