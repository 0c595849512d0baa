// Stand-in for the app's update server (AppUpdateManager): a small HTTP server on 127.0.0.1 that
// serves the files of its own folder (stubs/updateserver/): version.json, current/version.json,
// tagged/version.json and the update APK that makeApk packages with Debian's aapt from
// AndroidManifest.xml. Tests start it and point the app at it through the update-server URL
// setting (AppUpdateManager.KEY_SERVER_URL).
package com.beltezo.stubs.updateserver

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.file.Files
import kotlin.random.Random

class UpdateServer(val folder: File = File("stubs/updateserver")) {

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** Base URL of the served folder, e.g. http://127.0.0.1:port; a sub-folder is base + "/current". */
    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { exchange ->
            val root = folder.canonicalFile
            val file = File(root, exchange.requestURI.path).canonicalFile
            if (file.isFile && file.startsWith(root)) {
                exchange.responseHeaders.add(
                    "Content-Type",
                    if (file.name.endsWith(".apk")) "application/vnd.android.package-archive" else "application/json"
                )
                exchange.sendResponseHeaders(200, file.length())
                exchange.responseBody.use { out -> file.inputStream().use { it.copyTo(out) } }
            } else {
                exchange.sendResponseHeaders(404, -1)
                exchange.close()
            }
        }
    }

    fun start(): UpdateServer = apply { server.start() }

    fun stop() = server.stop(0)

    /**
     * Packages an APK named [fileName] into the served folder with aapt: the manifest's package
     * renamed to [packageName], the given version, and an asset of random bytes so that the file
     * is larger than the 1 MiB the app requires of a downloaded update.
     */
    fun makeApk(fileName: String, packageName: String, versionCode: Int, versionName: String): File {
        val assets = Files.createTempDirectory("update-apk-assets").toFile()
        File(assets, "padding.bin").writeBytes(Random(versionCode).nextBytes(1_200_000))
        val apk = File(folder, fileName)
        val process = ProcessBuilder(
            "aapt", "package", "-f",
            "-M", File(folder, "AndroidManifest.xml").path,
            "-I", "/usr/share/android-framework-res/framework-res.apk",
            "-A", assets.path,
            "-F", apk.path,
            "--rename-manifest-package", packageName,
            "--version-code", versionCode.toString(),
            "--version-name", versionName
        ).redirectErrorStream(true).start()
        val output = process.inputStream.bufferedReader().readText()
        check(process.waitFor() == 0) { "aapt failed: $output" }
        assets.deleteRecursively()
        return apk
    }
}
