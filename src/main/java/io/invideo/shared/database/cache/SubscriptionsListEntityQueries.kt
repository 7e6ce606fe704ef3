/*
 * Declares the subscription queries: a lookup by key returning Subscriptions or a type the caller
 * maps, plus insert and clear, which Transacter lets callers wrap in transactions.
 */
package io.invideo.shared.database.cache

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface SubscriptionsListEntityQueries : Transacter {
  fun <T : Any> selectValue(key: String, mapper: (key: String, value_: String) -> T): Query<T>

  fun selectValue(key: String): Query<Subscriptions>

  fun insert(subscriptions: Subscriptions)

  fun clear()
}
