/*
 * Checks license tokens that the test builds and signs with a freshly generated P-256 key.
 * Activation with such a token returns null and leaves Pro off. The verify step, when handed the
 * test's own public key, accepts an unexpired token for the expected app id. It refuses a token
 * for another app id or one already past its expiry.
 */
package com.beltezo.pro

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import java.security.KeyPairGenerator
import java.security.Signature
import java.security.spec.ECGenParameterSpec
import java.util.Base64
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProLicenseManagerTest {

    // A key made by the test only: the app always checks against its embedded key.
    private val testKeys = KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }.generateKeyPair()
    private val testPublicKeyB64 = Base64.getEncoder().encodeToString(testKeys.public.encoded)
    /**
     * This is one day ahead (86,400,000 ms), so the valid token is still unexpired when it is
     * checked.
     */
    private val inADay = System.currentTimeMillis() + 86_400_000L

    /**
     * The token is the base64url payload JSON without padding, a dot, then the base64url
     * signature. The signature covers the encoded payload text, not the raw JSON bytes.
     */
    private fun signedToken(appId: String, expiresAt: Long): String {
        val b64url = Base64.getUrlEncoder().withoutPadding()
        val payload = b64url.encodeToString(
            JSONObject().put("appId", appId).put("licenseKey", "LIC-1").put("expiresAt", expiresAt).toString().toByteArray()
        )
        val signature = Signature.getInstance("SHA256withECDSA").run {
            initSign(testKeys.private)
            update(payload.toByteArray())
            sign()
        }
        return "$payload.${b64url.encodeToString(signature)}"
    }

    @Test
    fun activationRefusesATokenNotSignedWithTheEmbeddedKey() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        runBlocking {
            // A null return, together with Pro status still inactive afterwards, shows that the
            // refused token was not saved.
            assertNull(ProLicenseManager.saveActivatedLicense(context, signedToken("YOUR_APP_ID", inADay), "", null))
            assertFalse(ProLicenseManager.observeProStatus(context).first().isProActive)
        }
    }

    @Test
    fun tokenOfAnotherAppOrPastExpiryIsRefused() {
        assertTrue(ProLicenseManager.verifyAndDecodeToken(signedToken("YOUR_APP_ID", inADay), testPublicKeyB64)!!.isProActive)
        assertNull(ProLicenseManager.verifyAndDecodeToken(signedToken("OTHER_APP", inADay), testPublicKeyB64))
        assertNull(ProLicenseManager.verifyAndDecodeToken(signedToken("YOUR_APP_ID", System.currentTimeMillis() - 1000), testPublicKeyB64))
    }
}
