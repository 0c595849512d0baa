/*
 * STAND-IN for the pay hub, the outside billing and licence server that pro/AlethronPayClient calls.
 * Not part of the app and not the real server: a small HTTPS server on 127.0.0.1 that tests start, and
 * the app reaches only through its hub URL setting (ProKeys.HUB_BASE_URL; the app keeps https:// URLs
 * only, so this hub speaks TLS with a throw-away self-signed certificate made by the JDK's keytool).
 * It takes no payments and issues no licences:
 *   GET  /api/plans           the plans in stubs/payhub/plans.json
 *   POST /api/order           a pending, unpaid order; its checkoutUrl points back at this hub
 *   GET  /pay/<orderId>       the checkout page of that order (payment pending)
 *   POST /api/verify          the order is not paid
 *   POST /api/restore         refused: no licence exists
 *   POST /api/license-status  refused: the licence is not active
 */
package payhub

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.file.Files
import java.security.KeyStore
import java.security.cert.X509Certificate
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory

class PayHubStandIn(private val plansFile: File = File("stubs/payhub/plans.json")) : AutoCloseable {

    private class Order(val orderId: String, val planId: String, val planName: String, val amountInr: Double, val email: String)

    private val gson = Gson()
    private val orders = ConcurrentHashMap<String, Order>()
    private val password = UUID.randomUUID().toString().toCharArray()
    private val keyStore = makeKeyStore()
    private val server = HttpsServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** Where the hub listens, e.g. https://127.0.0.1:40123 — the value for the app's hub URL setting. */
    val baseUrl: String

    init {
        val keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keyStore, password) }
        server.httpsConfigurator = HttpsConfigurator(
            SSLContext.getInstance("TLS").apply { init(keys.keyManagers, null, null) }
        )
        server.createContext("/api/plans") { ex -> handle(ex, "GET") { plans(ex) } }
        server.createContext("/api/order") { ex -> handle(ex, "POST") { order(body(ex)) } }
        server.createContext("/pay/") { ex -> checkoutPage(ex) }
        server.createContext("/api/verify") { ex -> handle(ex, "POST") { verify(body(ex)) } }
        server.createContext("/api/restore") { ex ->
            handle(ex, "POST") { refusal("No paid licence found for ${body(ex).text("email").ifBlank { "this key" }}") }
        }
        server.createContext("/api/license-status") { ex ->
            handle(ex, "POST") {
                refusal("Licence ${body(ex).text("licenseKey")} is not active").apply {
                    addProperty("ok", true)
                    addProperty("active", false)
                    addProperty("revoked", false)
                }
            }
        }
        server.start()
        baseUrl = "https://127.0.0.1:${server.address.port}"
    }

    /** A TLS context that trusts this hub's certificate, as a device would after installing it. */
    fun clientSslContext(): SSLContext {
        val trusted = KeyStore.getInstance(KeyStore.getDefaultType()).apply {
            load(null, null)
            setCertificateEntry("payhub", keyStore.getCertificate("payhub") as X509Certificate)
        }
        val trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(trusted) }
        return SSLContext.getInstance("TLS").apply { init(null, trust.trustManagers, null) }
    }

    override fun close() = server.stop(0)

    private fun plans(ex: HttpExchange): JsonObject {
        if (ex.requestURI.query.orEmpty().split("&").none { it.startsWith("appId=") && it.length > 6 }) {
            return refusal("appId is required")
        }
        return gson.fromJson(plansFile.readText(), JsonObject::class.java).apply { remove("_what") }
    }

    private fun order(request: JsonObject): JsonObject {
        val planId = request.text("planId")
        val plan = gson.fromJson(plansFile.readText(), JsonObject::class.java).getAsJsonArray("plans")
            .map { it.asJsonObject }.firstOrNull { it.text("planId") == planId }
            ?: return refusal("Unknown plan $planId")
        val email = request.text("userEmail")
        if (!email.contains("@")) return refusal("A valid email is required")
        val order = Order("order_" + UUID.randomUUID().toString().take(8), planId, plan.text("name"), plan.get("priceInr").asDouble, email)
        orders[order.orderId] = order
        return JsonObject().apply {
            addProperty("ok", true)
            addProperty("instantActivated", false)
            addProperty("orderId", order.orderId)
            addProperty("amountInr", order.amountInr)
            addProperty("provider", "cashfree")
            addProperty("checkoutUrl", "$baseUrl/pay/${order.orderId}")
            addProperty("status", "PENDING")
        }
    }

    private fun verify(request: JsonObject): JsonObject {
        val order = orders[request.text("orderId")] ?: return refusal("Unknown order ${request.text("orderId")}")
        return JsonObject().apply {
            addProperty("ok", true)
            addProperty("verified", false)
            addProperty("status", "PENDING")
            addProperty("message", "Payment not received for order ${order.orderId}")
        }
    }

    private fun checkoutPage(ex: HttpExchange) {
        val order = orders[ex.requestURI.path.removePrefix("/pay/")]
        val page = if (order == null) "Unknown order" else
            "<html><body><h1>Order ${order.orderId}</h1><p>${order.planName}: \u20B9${order.amountInr} for ${order.email}</p>" +
                "<p>Payment pending. This hub takes no payments.</p></body></html>"
        send(ex, if (order == null) 404 else 200, "text/html; charset=UTF-8", page)
    }

    private fun handle(ex: HttpExchange, method: String, answer: () -> JsonObject) {
        if (ex.requestMethod != method) return send(ex, 405, "application/json", gson.toJson(refusal("Use $method")))
        send(ex, 200, "application/json; charset=UTF-8", gson.toJson(answer()))
    }

    private fun refusal(error: String) = JsonObject().apply {
        addProperty("ok", false)
        addProperty("error", error)
    }

    private fun body(ex: HttpExchange): JsonObject =
        gson.fromJson(ex.requestBody.readBytes().toString(Charsets.UTF_8), JsonObject::class.java) ?: JsonObject()

    private fun JsonObject.text(name: String): String = get(name)?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()

    private fun send(ex: HttpExchange, code: Int, type: String, text: String) {
        val bytes = text.toByteArray(Charsets.UTF_8)
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    /** Makes the hub's TLS key and self-signed certificate for 127.0.0.1 with the JDK's keytool. */
    private fun makeKeyStore(): KeyStore {
        val file = Files.createTempDirectory("payhub").resolve("payhub.p12").toFile()
        val keytool = ProcessBuilder(
            File(System.getProperty("java.home"), "bin/keytool").path, "-genkeypair", "-alias", "payhub",
            "-keyalg", "EC", "-groupname", "secp256r1", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1",
            "-validity", "2", "-storetype", "PKCS12", "-keystore", file.path, "-storepass", String(password)
        ).redirectErrorStream(true).start()
        val output = keytool.inputStream.readBytes().toString(Charsets.UTF_8)
        check(keytool.waitFor() == 0) { "keytool failed: $output" }
        return KeyStore.getInstance("PKCS12").apply { file.inputStream().use { load(it, password) } }
            .also { file.delete(); file.parentFile.delete() }
    }
}
