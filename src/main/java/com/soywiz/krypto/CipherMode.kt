/*
 * Describes a block cipher mode that encrypts or decrypts a whole byte array with a given cipher,
 * padding and IV.
 */
package com.soywiz.krypto

interface CipherMode {
	val name: String

	fun encrypt(data: ByteArray, cipher: Cipher, padding: CipherPadding, iv: ByteArray): ByteArray
	fun decrypt(data: ByteArray, cipher: Cipher, padding: CipherPadding, iv: ByteArray): ByteArray

	/**
	 * Each getter returns a mode object, so callers pick a mode by name here.
	 */
	companion object {
		val ECB: CipherMode get() = CipherModeECB
		val CBC: CipherMode get() = CipherModeCBC
		val PCBC: CipherMode get() = CipherModePCBC
		val CFB: CipherMode get() = CipherModeCFB
		val OFB: CipherMode get() = CipherModeOFB
		val CTR: CipherMode get() = CipherModeCTR
	}
}
