/*
 * Lists preference stores by the file name each is opened under, keeping legacy Android and iOS
 * names alongside current ones.
 */
package io.invideo.shared.libs.prefs

enum class PrefFiles(val fileName: String) {

	LEGACY_ANDROID_PROJECT("project"),

	LEGACY_ANDROID_APP("app"),

	LEGACY_ANDROID_TUTORIALS("tutorialsSharedPrefs"),

	LEGACY_IOS_FREE_FEATURES("group.filmr.today.free.features"),

	CREDENTIALS("credentials"),

	USER_INFO("userInfo"),

	SUBSCRIPTION_SETTINGS("subscriptionSettings"),

	EPIDEMIC_CREDENTIALS("epidemicCredentials")
}
