/*
 * Open-helper factory that lets the delegate factory build the real helper, then wraps it in
 * DestructiveOpenHelper with the configuration's Context and the expected version.
 */
package io.invideo.shared.database

import androidx.sqlite.db.SupportSQLiteOpenHelper

class DestructiveOpenHelperFactory(
    private val databaseVersion: Int,
    private val delegate: SupportSQLiteOpenHelper.Factory
): SupportSQLiteOpenHelper.Factory {

  override fun create(configuration: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper {
      val originalHelper = delegate.create(configuration)
      val context = configuration.context
      return DestructiveOpenHelper(context, databaseVersion, originalHelper)
  }
}
