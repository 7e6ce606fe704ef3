/*
 * Plain value of user identity fields passed to Tracker.setUserProperties.
 */
package io.invideo.shared.libs.analytics.core

data class User(val userId: String, val name: String, val emailId: String, val accountId: String)
