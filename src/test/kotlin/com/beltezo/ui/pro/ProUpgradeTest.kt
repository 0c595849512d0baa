/*
 * Runs the Pro upgrade flow against a local HTTPS hub created before each test and closed after
 * it. HttpsURLConnection's default socket factory is switched to one that trusts the hub, and
 * stopHub puts the system factory back, so those two steps must stay paired. Each test launches
 * the app with the hub URL written into its settings store. The tests cover plans loading after
 * the URL is changed, paying leaving an unpaid pending order, a refused restore, an ignored
 * licence link, and the upgrade pitch on every gated route for a free user. Pro status is always
 * read from ProLicenseManager's flow, not from the UI.
 */
package com.beltezo.ui.pro

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.setContent
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import com.beltezo.MainNavigationContent
import com.beltezo.closedLocalPort
import com.beltezo.launchApp
import com.beltezo.pastOnboarding
import com.beltezo.pro.ProKeys
import com.beltezo.pro.ProLicenseManager
import com.beltezo.pro.ProStatusState
import com.beltezo.viewmodel.dataStore
import com.beltezo.waitForText
import javax.net.ssl.HttpsURLConnection
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import payhub.PayHubStandIn

/** Job 21 (Pro upgrade, licence link) and the guard of job 22, against the pay hub stand-in. */
@RunWith(RobolectricTestRunner::class)
class ProUpgradeTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Taken when the test instance is built, before startHub replaces it, so stopHub can put it
     * back.
     */
    private val systemSslFactory = HttpsURLConnection.getDefaultSSLSocketFactory()
    private lateinit var hub: PayHubStandIn

    @Before
    fun startHub() {
        // A new hub for each test, so orders never carry over between tests.
        hub = PayHubStandIn()
        // This machine trusts the hub's self-signed certificate, as a device would after installing it.
        HttpsURLConnection.setDefaultSSLSocketFactory(hub.clientSslContext().socketFactory)
    }

    @After
    fun stopHub() {
        hub.close()
        // Put back so HTTPS in later tests no longer uses the hub's trust.
        HttpsURLConnection.setDefaultSSLSocketFactory(systemSslFactory)
    }

    /** Starts the app with its hub URL setting at [hubUrl] and opens the upgrade screen from the drawer. */
    private fun openUpgradeScreen(hubUrl: String) {
        // Runs before the app starts: skips onboarding and sets the hub URL.
        launchApp { pastOnboarding(it); it[ProKeys.HUB_BASE_URL] = hubUrl }
        // The sidebar button is present only once the main screen has composed. Waits up to 10 s
        // for it.
        compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("Open Sidebar").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("Open Sidebar").performClick()
        // The drawer item may sit below the visible part of the drawer, so it is scrolled into
        // view before the tap.
        compose.onNodeWithText("Upgrade to Pro").performScrollTo().performClick()
        compose.waitForText("Choose your Pro plan")
    }

    /** Scrolls the upgrade screen's list to [text], waiting for it to come. */
    private fun scrollTo(text: String, substring: Boolean = false) = compose.waitUntil(10_000) {
        // A failed scroll counts as "not yet", so the wait retries until hub results have been
        // composed or 10 s pass.
        runCatching { compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text, substring)) }.isSuccess
    }

    /**
     * Blocks for the first status the flow emits.
     */
    private fun isPro() = runBlocking { ProLicenseManager.observeProStatus(context).first().isProActive }

    @Test
    fun hubPlansListedAndPayingLeavesAnUnpaidPendingOrder() {
        // The setting first names a closed port; the hub editor then points it at the stand-in.
        openUpgradeScreen("https://127.0.0.1:${closedLocalPort()}")
        compose.onNodeWithContentDescription("Hub Server Config").performClick()
        compose.onNodeWithText("Hub Server URL").performTextClearance()
        compose.onNodeWithText("Hub Server URL").performTextInput(hub.baseUrl)
        compose.onNodeWithText("Save & Apply").performClick()
        // Plans appear only once the URL points at the running hub.
        compose.waitForText("Hub Yearly")
        // Confirms the edited URL was saved to settings, not just used on screen.
        assertEquals(hub.baseUrl, runBlocking { ProLicenseManager.getHubUrl(context) })

        compose.onNodeWithText("Hub Yearly").performClick()
        scrollTo("Email *")
        compose.onNodeWithText("Email *").performTextInput("asha@example.com")
        scrollTo("Activate \u20B9399")
        compose.onNodeWithText("Activate \u20B9399").performClick()
        scrollTo("Pending Order: ", substring = true)
        // Checkout opens as a VIEW intent on the hub's URL. nextStartedActivity takes it out of
        // the application's queue.
        val checkout = shadowOf(context as Application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, checkout.action)
        assertTrue(checkout.dataString!!.startsWith(hub.baseUrl))
        // The pending order's id is the last path segment of the checkout URL.
        compose.onNodeWithText("Pending Order: ${Uri.parse(checkout.dataString).lastPathSegment}").assertExists()
        compose.onNodeWithText("Open Payment").assertExists()

        // Nothing was paid, so verifying reports no payment and status stays free.
        compose.onNodeWithText("Verify").performClick()
        scrollTo("Payment not received", substring = true)
        assertFalse(isPro())
    }

    @Test
    fun restoreIsRefused() {
        openUpgradeScreen(hub.baseUrl)
        scrollTo("Restore Purchase")
        compose.onNodeWithText("Email").performTextInput("asha@example.com")
        compose.onNodeWithText("Restore Purchase").performClick()
        scrollTo("No paid licence found for asha@example.com")
        assertFalse(isPro())
    }

    @Test
    fun licenceLinkWithAMadeUpTokenIsRefused() {
        // Payload {"appId":"YOUR_APP_ID","licenseKey":"MADE-UP-1","planId":"pro_lifetime"}, signature made up.
        val token = "eyJhcHBJZCI6IllPVVJfQVBQX0lEIiwibGljZW5zZUtleSI6Ik1BREUtVVAtMSIsInBsYW5JZCI6InByb19saWZldGltZSJ9" +
            ".bWFkZS11cCBzaWduYXR1cmU"
        // The app's own activity that handles this link is looked up, then set as the intent's
        // explicit target.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("gullak://pro-activate?token=$token"))
        link.setClassName(context, context.packageManager.resolveActivity(link, 0)!!.activityInfo.name)
        launchApp(link) { pastOnboarding(it); it[ProKeys.HUB_BASE_URL] = hub.baseUrl }
        compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("Open Sidebar").fetchSemanticsNodes().isNotEmpty() }
        // A refused token must not be written to settings.
        assertNull(runBlocking { context.dataStore.data.first()[ProKeys.LICENSE_TOKEN] })
        assertFalse(isPro())
    }

    @Test
    fun eachGatedRouteShowsTheGuardsPitchToAFreeUser() {
        // Assigned during composition and used afterwards from runOnIdle.
        lateinit var navController: NavHostController
        launchApp { pastOnboarding(it); it[ProKeys.HUB_BASE_URL] = hub.baseUrl }.onActivity { activity ->
            activity.setContent {
                navController = rememberNavController()
                // Replaces the activity's content with the navigation host alone, with PIN and
                // stealth off. proStatus starts from a default ProStatusState.
                MainNavigationContent(
                    coroutineScope = rememberCoroutineScope(),
                    navController = navController,
                    drawerState = rememberDrawerState(DrawerValue.Closed),
                    currentRoute = null,
                    isPinEnabled = false,
                    onLockVault = {},
                    isStealthMode = false,
                    onToggleStealth = {},
                    proStatus = ProLicenseManager.observeProStatus(activity).collectAsState(ProStatusState()),
                    updateManager = activity.updateManager
                )
            }
        }
        listOf(
            "time_machine" to "Financial Time Machine",
            "financial_xray" to "Financial X-Ray Audit",
            "what_if_simulator" to "What-If Lifestyle Simulator",
            "money_flow" to "Money Flow Waterfall"
        ).forEach { (route, feature) ->
            compose.runOnIdle { navController.navigate(route) }
            compose.waitForText("$feature is a Pro feature")
        }
        // The last route's pitch button must lead to the plan screen.
        compose.onNodeWithText("Upgrade to Pro").performClick()
        compose.waitForText("Choose your Pro plan")
    }
}
