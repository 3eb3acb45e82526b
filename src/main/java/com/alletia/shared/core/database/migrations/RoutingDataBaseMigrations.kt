package com.alletia.shared.core.database.migrations

import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

val MIGRATION_1_2 = object : Migration(1, 2) {

    override fun migrate(connection: SQLiteConnection) {
        // AppRoutingEntity
        connection.execSQL(
            "CREATE TABLE IF NOT EXISTS AppRoutingEntity_new (packageName TEXT NOT NULL, title TEXT NOT NULL, PRIMARY KEY(packageName))",
        )
        // Rows with NULL in a copied column or a repeated key make this INSERT fail under the new
        // constraints.
        connection.execSQL(
            "INSERT INTO AppRoutingEntity_new (packageName, title) SELECT packageName, title FROM AppRoutingEntity",
        )
        connection.execSQL("DROP TABLE AppRoutingEntity")
        connection.execSQL("ALTER TABLE AppRoutingEntity_new RENAME TO AppRoutingEntity")

        // LinkRoutingEntity
        connection.execSQL(
            "CREATE TABLE IF NOT EXISTS LinkRoutingEntity_new (domain TEXT NOT NULL, url TEXT NOT NULL, title TEXT NOT NULL, PRIMARY KEY(domain))",
        )
        connection.execSQL(
            "INSERT INTO LinkRoutingEntity_new (domain, url, title) SELECT domain, url, title FROM LinkRoutingEntity",
        )
        connection.execSQL("DROP TABLE LinkRoutingEntity")
        connection.execSQL("ALTER TABLE LinkRoutingEntity_new RENAME TO LinkRoutingEntity")
    }
}

val MIGRATION_2_3 = object : Migration(2, 3) {

    override fun migrate(connection: SQLiteConnection) {
        // A second ADD COLUMN would raise a duplicate column error, so the step returns early.
        if (connection.hasColumn("LinkRoutingEntity", "faviconBytes")) return

        connection.execSQL("ALTER TABLE LinkRoutingEntity ADD COLUMN faviconBytes BLOB")
    }
}

val ROUTING_DATABASE_MIGRATIONS = arrayOf(
  MIGRATION_1_2,
  MIGRATION_2_3
)

private const val PRAGMA_TABLE_INFO_NAME_INDEX = 1

private fun SQLiteConnection.hasColumn(table: String, column: String): Boolean {
    prepare("PRAGMA table_info($table)").use { statement ->
        while (statement.step()) {
            // If no result column is called "name", the code falls back to index 1.
            val nameIndex = statement.getColumnNames().indexOf("name").takeIf { it >= 0 }
                ?: PRAGMA_TABLE_INFO_NAME_INDEX
            if (statement.getText(nameIndex) == column) return true
        }
    }
    return false
}
