/*
 * Kotlin delegation forwards every member except the two getters to the wrapped helper. Each
 * getter first runs a one-time check that reads the version from the file header and deletes a
 * mismatched file, then hands the call to the delegate, which creates the database anew.
 */
package io.invideo.shared.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.nio.ByteBuffer

/**
 * Deletes the database file once before first use when the version stored in
 * its header differs from the expected one.
 */
class DestructiveOpenHelper(
  private val context: Context,
  private val databaseVersion: Int,
  private val delegate: SupportSQLiteOpenHelper
): SupportSQLiteOpenHelper by delegate {

  /**
   * Set only after a check finishes without throwing, so a failed checkNotNull is retried on the
   * next open.
   */
  private var isMigrated = false

  override fun getWritableDatabase(): SupportSQLiteDatabase {
      migrateDatabase()
      return delegate.writableDatabase
  }

  override fun getReadableDatabase(): SupportSQLiteDatabase {
      migrateDatabase()
      return delegate.readableDatabase
  }

  private fun migrateDatabase() {
      if (!isMigrated) {
          deleteOldDatabaseOnUpgrade()
          isMigrated = true
      }
  }

  /**
   * Example: expected 3, header holds 2 or 4, so the file is deleted; header holds 3, or the file
   * is missing or unreadable, so it is left alone.
   */
  private fun deleteOldDatabaseOnUpgrade() {
      val databaseName = checkNotNull(this.databaseName)
      val databaseFile = context.getDatabasePath(databaseName)

      if (databaseFile.exists()){
          val version = try {
              readVersion(databaseFile)
          } catch (e: IOException) {
              Log.w(TAG, "Unable to read database version.", e)
              return
          }

          if (version != databaseVersion) {
              if (!SQLiteDatabase.deleteDatabase(databaseFile)) {
                  Log.w(
                      TAG,
                      "Failed to delete database file ($databaseName) for a destructive migration."
                  )
              }
          }
      }
  }

  @Throws(IOException::class)
  private fun readVersion(databaseFile: File): Int {
      var version: Int
      FileInputStream(databaseFile).channel.use { channel ->
          val buffer = ByteBuffer.allocate(4)
          // Requests a shared lock on the four bytes; any lock obtained is released when use
          // closes the channel.
          channel.tryLock(60, 4, true)
          channel.position(60)
          if (channel.read(buffer) != 4) {
              throw IOException("Bad database header, unable to read 4 bytes at offset 60")
          }
          // ByteBuffer reads big-endian by default, matching how SQLite stores header integers.
          buffer.rewind()
          version = buffer.int
      }
      return version
  }

    companion object {
      val TAG = DestructiveOpenHelper::class.simpleName
  }
}
