/*
 * Tests purchase-signature checks with RSA keys generated for each run. Security.verifyPurchase
 * accepts only the exact JSON signed with the matching private key. The app's billingManager
 * rejects a purchase signed with some other key.
 */
package com.torrozo.videoeditor.billing

import android.util.Base64
import com.android.billingclient.api.Purchase
import com.torrozo.videoeditor.App
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import java.security.KeyPairGenerator
import java.security.PrivateKey
import java.security.Signature

@RunWith(RobolectricTestRunner::class)
class SecurityTest {

    /**
     * Purchase JSON whose exact characters are what gets signed, so any edit to it invalidates the
     * signatures.
     */
    private val json = """{"orderId":"GPA.1","productId":"subscription_year","purchaseState":0,"purchaseToken":"t"}"""

    @After
    fun tearDown() {
        // Stops the global Koin context so none of it carries over into the next test.
        stopKoin()
    }

    private fun sign(data: String, key: PrivateKey): String {
        // Signs the bytes of the text with SHA1withRSA and Base64-encodes the result without line
        // breaks, the form verifyPurchase is given.
        val signer = Signature.getInstance("SHA1withRSA")
        signer.initSign(key)
        signer.update(data.toByteArray())
        return Base64.encodeToString(signer.sign(), Base64.NO_WRAP)
    }

    @Test
    fun verifiesOnlyDataSignedWithTheGivenKey() {
        // A fresh 2048-bit key pair each run.
        val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
        // The public key's standard encoded form, Base64 without line breaks, which verifyPurchase
        // must decode.
        val publicKey = Base64.encodeToString(keys.public.encoded, Base64.NO_WRAP)
        val signature = sign(json, keys.private)

        assertTrue(Security.verifyPurchase(publicKey, json, signature))
        // Changing one word of the product id breaks the signature.
        assertFalse(Security.verifyPurchase(publicKey, json.replace("year", "week"), signature))
        // An empty signature must give false rather than an exception, or the test fails.
        assertFalse(Security.verifyPurchase(publicKey, json, ""))
        // An undecodable key must give false as well rather than throwing.
        assertFalse(Security.verifyPurchase("not a key", json, signature))
    }

    @Test
    fun billingManagerRefusesAPurchaseNotSignedForTheAppsKey() {
        val otherKeys = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
        // Signed correctly, but with a key that is not the app's.
        val purchase = Purchase(json, sign(json, otherKeys.private))

        // The app checks against its own key, so a signature made with otherKeys must fail.
        assertFalse(App.get().billingManager.isSignatureValid(purchase))
    }
}
