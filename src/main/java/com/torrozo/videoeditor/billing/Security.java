/*
 * Static checks for purchase data, with verifyPurchase as the only entry point. It refuses empty
 * inputs first, then builds the key through generatePublicKey and passes key, data and signature
 * to verify. Every bad input ends as false with a warning logged, while a missing algorithm on the
 * device is raised as IllegalStateException.
 */
package com.torrozo.videoeditor.billing;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * Verifies Play purchases: the purchase's original JSON must carry a SHA1withRSA signature made with the key
 * whose public half (X.509, Base64) the app holds. Anything missing, malformed or not matching is refused.
 */
public final class Security {
    private static final String TAG = "BillingSecurity";
    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    private Security() {}

    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
            Log.w(TAG, "Purchase verification failed: missing data.");
            return false;
        }
        try {
            return verify(generatePublicKey(base64PublicKey), signedData, signature);
        } catch (InvalidKeySpecException | IllegalArgumentException e) {
            Log.w(TAG, "Purchase verification failed: invalid key or signature encoding.", e);
            return false;
        }
    }

    private static PublicKey generatePublicKey(String encodedPublicKey) throws InvalidKeySpecException {
        try {
            byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
            return KeyFactory.getInstance(KEY_FACTORY_ALGORITHM).generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            // A missing algorithm is a device problem, not a bad purchase, so it is rethrown
            // unchecked instead of being returned as false.
            throw new IllegalStateException(e);
        }
    }

    private static boolean verify(PublicKey publicKey, String signedData, String signature) {
        byte[] signatureBytes = Base64.decode(signature, Base64.DEFAULT);
        try {
            Signature verifier = Signature.getInstance(SIGNATURE_ALGORITHM);
            verifier.initVerify(publicKey);
            // The bytes checked are those of signedData exactly as passed, so any change to the
            // JSON text makes the check fail.
            verifier.update(signedData.getBytes());
            if (!verifier.verify(signatureBytes)) {
                Log.w(TAG, "Signature verification failed.");
                return false;
            }
            return true;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (InvalidKeyException | SignatureException e) {
            Log.w(TAG, "Signature verification failed.", e);
            return false;
        }
    }
}
