/*
 * Checks two rules under Robolectric. EncryptedSharedPreferences keeps values unreadable in its
 * raw prefs file, reads them back through new instances and clears them. canSendCheckLoginStateApi
 * allows the login check only once refreshTokenSavedTime is at least three days old.
 */
package jp.jallanor.base

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import jp.jallanor.stubs.keystore.AndroidKeyStoreProvider
import jp.jallanor.utils.EncryptedSharedPreferences
import jp.jallanor.utils.canSendCheckLoginStateApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Rules the app's start rests on: the encrypted session store and the 3-day login-status check. */
@RunWith(RobolectricTestRunner::class)
class StartRulesTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Installs the AndroidKeyStore provider before each test, which the encrypted store needs for
     * its master key.
     */
    @Before
    fun installKeyStore() = AndroidKeyStoreProvider.install()

    @Test
    fun sessionIsStoredEncryptedAndCleared() {
        EncryptedSharedPreferences(context).refreshToken = "refresh-123"
        // A new instance reads it back through the same Keystore master key.
        assertEquals("refresh-123", EncryptedSharedPreferences(context).refreshToken)
        assertNull(EncryptedSharedPreferences(context).memberId)
        // The raw file must show neither the stored value nor the plain key name, so both keys and
        // values are encrypted.
        val raw = context.getSharedPreferences("encrypted_shared_preferences", Context.MODE_PRIVATE).all
        assertFalse(raw.toString().contains("refresh-123"))
        assertFalse(raw.keys.contains("refreshToken"))

        EncryptedSharedPreferences(context).clearLoginData()
        // After clearLoginData the refresh token reads back as "", while the never-set memberId
        // reads null.
        assertEquals("", EncryptedSharedPreferences(context).refreshToken)
    }

    @Test
    fun loginStatusIsCheckedOnlyThreeDaysAfterTheTokenWasSaved() {
        val prefs = EncryptedSharedPreferences(context)
        // 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms.
        val threeDays = 3L * 24 * 60 * 60 * 1000
        // Nothing saved yet: the check is sent.
        assertTrue(canSendCheckLoginStateApi(context))
        prefs.refreshTokenSavedTime = System.currentTimeMillis().toString()
        assertFalse(canSendCheckLoginStateApi(context))
        // One minute short of three days still blocks the check.
        prefs.refreshTokenSavedTime = (System.currentTimeMillis() - threeDays + 60_000).toString()
        assertFalse(canSendCheckLoginStateApi(context))
        // Exactly three days old, plus the few milliseconds until the call, passes, so the limit
        // is reached at three days, not after.
        prefs.refreshTokenSavedTime = (System.currentTimeMillis() - threeDays).toString()
        assertTrue(canSendCheckLoginStateApi(context))
        // An unreadable saved time blocks the check.
        prefs.refreshTokenSavedTime = "not a time"
        assertFalse(canSendCheckLoginStateApi(context))
    }
}
