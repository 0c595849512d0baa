/*
 * Drives the app end to end under Robolectric through the Compose test rule: each test launches
 * the activity, sometimes with settings stored beforehand, waits for text to appear and then
 * checks the UI, the scheduled work or the window. The rule starts with no activity, so each test
 * launches one itself. waitForShell treats the "Ledger" label as the sign that the main screen is
 * showing. The tests cover first-start onboarding and its absence on the next start, the stored
 * PIN lock, the drawer's route to the upgrade screen, and a stored theme and screenshot block.
 */
package com.beltezo

import android.content.Context
import android.graphics.Color
import android.view.WindowManager
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkManager
import com.beltezo.ui.security.PinSecurityHelper
import com.beltezo.viewmodel.AppThemeMode
import com.beltezo.viewmodel.SettingsKeys
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private fun waitForShell() = compose.waitForText("Ledger")

    @Test
    fun firstStartShowsSplashThenOnboardingAndTheNextStartSkipsIt() {
        // With the clock held, the first frame stays on the splash, so its text can be checked
        // before it goes; turning autoAdvance back on lets the app move on to onboarding.
        compose.mainClock.autoAdvance = false
        val scenario = launchApp()
        compose.onNodeWithText("MyMoney").assertExists()
        compose.mainClock.autoAdvance = true
        compose.waitForText("Your Money, Your Vault")
        compose.onNodeWithText("Skip").performClick()
        compose.onNodeWithText("Get Started").performClick()
        waitForShell()
        // Finishing the start must leave exactly one entry under this unique work name, read
        // synchronously through get().
        val work = WorkManager.getInstance(ApplicationProvider.getApplicationContext<Context>())
            .getWorkInfosForUniqueWork("gullak_auto_backup_work").get()
        assertEquals(1, work.size)

        // recreate rebuilds the activity in the same process, so the missing onboarding title
        // shows the finished state survived the restart.
        scenario.recreate()
        waitForShell()
        compose.onNodeWithText("Your Money, Your Vault").assertDoesNotExist()
    }

    @Test
    fun storedPinLocksTheStartAndOnlyTheRightPinOpensIt() {
        launchApp {
            pastOnboarding(it)
            it[SettingsKeys.PIN_LOCK_ENABLED] = true
            // Only a hash of the PIN is stored, so the lock screen must accept "2468" by checking
            // it against that hashed value.
            it[SettingsKeys.PIN_HASH] = PinSecurityHelper.hashPin("2468")
        }
        compose.waitForText("Vault Locked")
        compose.onNodeWithTag("vault_pin_field").performTextInput("1357")
        compose.onNodeWithTag("vault_unlock_button").performClick()
        compose.waitForText("Incorrect PIN")
        // After a wrong PIN the error shows and the main screen must still be hidden.
        compose.onNodeWithText("Ledger").assertDoesNotExist()
        // performTextInput adds to the text already in the field, so without clearing it the field
        // would hold "13572468" and the unlock would fail.
        compose.onNodeWithTag("vault_pin_field").performTextClearance()
        compose.onNodeWithTag("vault_pin_field").performTextInput("2468")
        compose.onNodeWithTag("vault_unlock_button").performClick()
        waitForShell()
    }

    @Test
    fun drawerListsItsItemsAndSendsAFreeUserToTheUpgrade() {
        launchApp(::pastOnboarding)
        waitForShell()
        compose.onNodeWithContentDescription("Open Sidebar").performClick()
        // performScrollTo brings each item into view inside the drawer's scrolling list before the
        // existence check.
        for (item in listOf("Accounts", "Financial Calendar", "Send Feedback", "Import Backup")) {
            compose.onNodeWithText(item).performScrollTo().assertExists()
        }
        // With no paid plan set in the launch settings, choosing Accounts leads to the plan screen
        // instead of the accounts list.
        compose.onNodeWithText("Accounts").performScrollTo().performClick()
        compose.waitForText("Choose your Pro plan")
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun storedThemeAndScreenshotBlockApplyAtStart() {
        val scenario = launchApp {
            pastOnboarding(it)
            it[SettingsKeys.THEME_MODE] = AppThemeMode.DARK.name
            it[SettingsKeys.BLOCK_SCREENSHOTS] = true
        }
        waitForShell()
        val bitmap = compose.onRoot().captureToImage().asAndroidBitmap()
        // Samples one pixel in the middle column, a third of the way down. A luminance below 0.2
        // counts as dark: black gives 0 and white gives 1.
        val corner = bitmap.getPixel(bitmap.width / 2, bitmap.height / 3)
        assertTrue("screen is dark", Color.luminance(corner) < 0.2f)
        // BLOCK_SCREENSHOTS must show up as FLAG_SECURE in the window attributes; the bitwise and
        // isolates that one flag.
        scenario.onActivity {
            assertTrue(it.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)
        }
    }
}
