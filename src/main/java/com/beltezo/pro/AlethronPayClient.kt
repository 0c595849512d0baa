/*
 * Talks to a payment hub over HTTP for the premium upgrade flow: listing plans, creating an order,
 * verifying payment, restoring a license and polling license status. Each public call is a suspend
 * function that runs its blocking network work on the IO dispatcher. Every call except plan
 * listing sends a JSON body through the shared postJson helper. Each method catches any Exception
 * from the request or parsing and returns a result with ok or reachable false; plan listing
 * returns the built-in plans instead. Blank license key, token and public key strings are turned
 * into null.
 */
package com.beltezo.pro

import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds no mutable state; each call opens its own connection.
 */
object AlethronPayClient {

    // Fetch current premium plans from the pay hub server
    suspend fun fetchPlans(baseUrl: String): PlansHubResponse = withContext(Dispatchers.IO) {
        try {
            // Plans are fetched with a plain GET, since requestMethod is left at its default, and
            // the app identifier travels as a query parameter.
            val url = URL("$baseUrl/api/plans?appId=your-app-id")
            val conn = url.openConnection() as HttpURLConnection
            // These 8 second limits are shorter than postJson's 10 and 12; a timeout throws and
            // ends in the local-plan fallback below.
            conn.connectTimeout = 8000
            conn.readTimeout = 8000
            
            val code = conn.responseCode
            // A non-2xx status is turned into an exception so it takes the same fallback path as a
            // network failure.
            if (code !in 200..299) {
                throw Exception("HTTP error code: $code")
            }
            
            val body = conn.inputStream.bufferedReader().readText()
            val json = JSONObject(body)
            
            // A missing plans array counts as empty, which later selects defaultLocalPlans rather
            // than an empty list.
            val planArr = json.optJSONArray("plans") ?: JSONArray()
            val plans = mutableListOf<ProPlanDto>()
            for (i in 0 until planArr.length()) {
                val obj = planArr.getJSONObject(i)
                val featuresArr = obj.optJSONArray("features") ?: JSONArray()
                val features = mutableListOf<String>()
                for (j in 0 until featuresArr.length()) {
                    // optString does not throw on an unexpected entry type, so one odd feature
                    // cannot discard the whole response.
                    features.add(featuresArr.optString(j))
                }
                // A missing priceInr gives NaN from optDouble. isNull is true for both an absent
                // key and JSON null, so either case yields a null durationDays.
                plans.add(
                    ProPlanDto(
                        planId = obj.optString("planId"),
                        name = obj.optString("name"),
                        priceInr = obj.optDouble("priceInr"),
                        durationDays = if (obj.isNull("durationDays")) null else obj.optInt("durationDays"),
                        features = features
                    )
                )
            }
            // Absent fields fall back to sandbox and test-mode values. For example, a reply of
            // {"plans":[]} yields the three local plans with isTestMode true.
            return@withContext PlansHubResponse(
                provider = json.optString("provider", "cashfree"),
                cashfreeEnv = json.optString("cashfreeEnv", "sandbox"),
                publicKeySpkiBase64 = json.optString("publicKeySpkiBase64").takeIf { it.isNotBlank() },
                isTestMode = json.optBoolean("isTestMode", true),
                plans = if (plans.isEmpty()) defaultLocalPlans else plans
            )
        } catch (e: Exception) {
            // Fall back to the built-in plans
            return@withContext PlansHubResponse(
                provider = "cashfree",
                cashfreeEnv = "sandbox",
                publicKeySpkiBase64 = null,
                isTestMode = true,
                plans = defaultLocalPlans
            )
        }
    }

    // Create a new subscription order
    suspend fun createOrder(
        baseUrl: String,
        planId: String,
        userName: String,
        userEmail: String,
        userPhone: String,
        deviceId: String,
        promoCode: String
    ): CreateOrderResponse = withContext(Dispatchers.IO) {
        try {
            // promoCode is always sent, even when it is an empty string.
            val payload = JSONObject().apply {
                put("appId", "your-app-id")
                put("planId", planId)
                put("userName", userName)
                put("userEmail", userEmail)
                put("userPhone", userPhone)
                put("deviceId", deviceId)
                put("promoCode", promoCode)
            }
            
            // postJson also parses error bodies, so a 4xx reply carrying ok false and an error
            // text reaches the branch below with the server's message.
            val json = postJson(baseUrl + "/api/order", payload)
            // A missing ok counts as failure, and without an error field the generic text is used.
            if (!json.optBoolean("ok", false)) {
                return@withContext CreateOrderResponse(
                    ok = false,
                    error = json.optString("error", "Order failed")
                )
            }
            
            // Optional fields become null when blank so callers can test for presence. orderId and
            // checkoutUrl default to empty strings instead.
            return@withContext CreateOrderResponse(
                ok = true,
                instantActivated = json.optBoolean("instantActivated", false),
                orderId = json.optString("orderId", ""),
                amountInr = json.optDouble("amountInr", 0.0),
                provider = json.optString("provider", "cashfree"),
                checkoutUrl = json.optString("checkoutUrl", ""),
                upiUri = json.optString("upiUri").takeIf { it.isNotBlank() },
                licenseKey = json.optString("licenseKey").takeIf { it.isNotBlank() },
                licenseToken = json.optString("licenseToken").takeIf { it.isNotBlank() },
                publicKeySpkiBase64 = json.optString("publicKeySpkiBase64").takeIf { it.isNotBlank() }
            )
        } catch (e: Exception) {
            // Connection failures, timeouts and unparseable replies all land here, with the
            // exception message appended.
            return@withContext CreateOrderResponse(ok = false, error = "Unable to connect to Brightlane Pay Hub: ${e.localizedMessage}")
        }
    }

    // Verify payment order
    suspend fun verifyOrder(baseUrl: String, orderId: String, utr: String = ""): VerifyOrRestoreResponse = withContext(Dispatchers.IO) {
        try {
            val payload = JSONObject().apply {
                put("orderId", orderId)
                // The UTR is only included when given, so the default empty argument sends just
                // the order id.
                if (utr.isNotBlank()) {
                    put("utr", utr)
                }
            }
            
            val json = postJson(baseUrl + "/api/verify", payload)
            // message prefers the server's message and otherwise uses its error text. That can be
            // an empty string when neither field is present.
            return@withContext VerifyOrRestoreResponse(
                ok = json.optBoolean("ok", false),
                verified = json.optBoolean("verified", false),
                licenseKey = json.optString("licenseKey").takeIf { it.isNotBlank() },
                licenseToken = json.optString("licenseToken").takeIf { it.isNotBlank() },
                publicKeySpkiBase64 = json.optString("publicKeySpkiBase64").takeIf { it.isNotBlank() },
                message = json.optString("message").takeIf { it.isNotBlank() } ?: json.optString("error")
            )
        } catch (e: Exception) {
            // localizedMessage can be null, hence the fixed fallback text.
            return@withContext VerifyOrRestoreResponse(ok = false, message = e.localizedMessage ?: "Verification error")
        }
    }

    // Restore a premium license
    suspend fun restoreLicense(baseUrl: String, email: String, licenseKey: String, deviceId: String): VerifyOrRestoreResponse = withContext(Dispatchers.IO) {
        try {
            val payload = JSONObject().apply {
                put("appId", "your-app-id")
                put("email", email)
                put("licenseKey", licenseKey)
                put("deviceId", deviceId)
            }
            
            val json = postJson(baseUrl + "/api/restore", payload)
            // The restore reply has no separate verified flag, so a successful restore is reported
            // as verified too.
            val success = json.optBoolean("ok", false)
            // message is the server's error when non-blank, otherwise the success text, whatever
            // ok is.
            return@withContext VerifyOrRestoreResponse(
                ok = success,
                verified = success,
                licenseKey = json.optString("licenseKey").takeIf { it.isNotBlank() },
                licenseToken = json.optString("licenseToken").takeIf { it.isNotBlank() },
                publicKeySpkiBase64 = json.optString("publicKeySpkiBase64").takeIf { it.isNotBlank() },
                message = json.optString("error").takeIf { it.isNotBlank() } ?: "License restored!"
            )
        } catch (e: Exception) {
            return@withContext VerifyOrRestoreResponse(ok = false, message = e.localizedMessage ?: "Restore failed")
        }
    }

    // Check license status with the server
    suspend fun checkLicenseStatus(baseUrl: String, licenseKey: String, deviceId: String): LicenseHeartbeatResult = withContext(Dispatchers.IO) {
        try {
            val payload = JSONObject().apply {
                put("appId", "your-app-id")
                put("licenseKey", licenseKey)
                put("deviceId", deviceId)
            }
            
            val json = postJson(baseUrl + "/api/license-status", payload)
            // A reply without ok true is reported as unreachable, the same as a network failure.
            if (!json.optBoolean("ok", false)) {
                return@withContext LicenseHeartbeatResult(reachable = false)
            }
            
            // When these fields are missing, active defaults to true and revoked to false, so a
            // sparse reply leaves the license active.
            return@withContext LicenseHeartbeatResult(
                reachable = true,
                active = json.optBoolean("active", true),
                revoked = json.optBoolean("revoked", false),
                licenseKey = json.optString("licenseKey").takeIf { it.isNotBlank() },
                licenseToken = json.optString("licenseToken").takeIf { it.isNotBlank() },
                publicKeySpkiBase64 = json.optString("publicKeySpkiBase64").takeIf { it.isNotBlank() }
            )
        } catch (e: Exception) {
            // Any exception is also reported only as unreachable, without its message.
            return@withContext LicenseHeartbeatResult(reachable = false)
        }
    }

    /**
     * POSTs body as UTF-8 JSON and parses the reply whatever its status. It throws on connection
     * failure, timeout or invalid JSON, which every caller catches.
     */
    private fun postJson(urlStr: String, body: JSONObject): JSONObject {
        val url = URL(urlStr)
        val conn = url.openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.connectTimeout = 10000
        conn.readTimeout = 12000
        conn.doOutput = true
        conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8")
        
        // use closes the output stream, so the request body is complete before responseCode is
        // read.
        conn.outputStream.use { os ->
            os.write(body.toString().toByteArray(Charsets.UTF_8))
        }
        
        val code = conn.responseCode
        // For non-2xx statuses HttpURLConnection exposes the body through errorStream, and reading
        // inputStream there would throw.
        val stream = if (code in 200..299) conn.inputStream else conn.errorStream
        // errorStream can be null when there is no body. "{}" then makes every opt lookup return
        // its default, so ok reads as false.
        val responseText = stream?.bufferedReader(Charsets.UTF_8)?.readText() ?: "{}"
        return JSONObject(responseText)
    }

    /**
     * Used when plan fetching fails or returns no plans. The lifetime plan has a null
     * durationDays. The yearly savings line matches the prices: 12 × 29 = 348, and 149 / 348 ≈
     * 0.43, about 57% less.
     */
    val defaultLocalPlans = listOf(
        ProPlanDto(
            planId = "pro_monthly",
            name = "Student Monthly",
            priceInr = 29.0,
            durationDays = 30,
            features = listOf("30-Sec CSV/Excel/PDF Import", "Unlimited Receipt Photos", "Gullak AI Insights & PDF Export")
        ),
        ProPlanDto(
            planId = "pro_yearly",
            name = "Annual Pass (Best Value)",
            priceInr = 149.0,
            durationDays = 365,
            features = listOf("All Pro Features for 1 Year", "Up to 3 Devices \u2022 Email Restore", "57% Savings vs Monthly")
        ),
        ProPlanDto(
            planId = "pro_lifetime",
            name = "Campus Lifetime Pass",
            priceInr = 299.0,
            durationDays = null,
            features = listOf("One-Time Lifetime Activation", "All Future AI & Backup Upgrades", "Priority Support by Brightlane")
        )
    )
}
