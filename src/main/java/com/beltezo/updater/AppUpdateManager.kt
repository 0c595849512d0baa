/*
 * Checks a remote version.json for a newer release, downloads the matching APK into the cache
 * directory and hands it to the system installer, publishing progress through two state flows.
 * checkForUpdates fetches the JSON through fetchJsonWithFallback, builds an AppUpdateInfo and sets
 * checkState to Available, Idle, UpToDate or Error. The UI then calls snoozeUpdate,
 * dismissUpdateDialog or downloadAndInstall. downloadAndInstall tries candidate URLs in order
 * through downloadApkFile, keeps the first file that isValidNewerApk accepts and launches
 * triggerInstall, tracking each phase in downloadState. Snooze and reminder choices and an
 * optional server URL share one private SharedPreferences file; a stored server URL replaces the
 * built-in hosts for both the JSON and the APK lookups.
 */
package com.beltezo.updater

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.content.FileProvider
import androidx.core.content.pm.PackageInfoCompat
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONObject

/**
 * One shared instance owns both flows, so every collector sees the same check and download
 * progress.
 */
@Singleton
class AppUpdateManager @Inject constructor(
    @ApplicationContext private val context: Context
) {

    companion object {
        private const val PRIMARY_URL = "https://updates.example/version.json"
        private const val SECONDARY_URL = "https://mirror.example/version.json"
        private const val FALLBACK_URL = "https://raw.githubusercontent.com/example-owner/example-repo/main/docs/version.json"

        /**
         * These keys hold the snoozed version code, the epoch millis until which that version
         * stays silent, and the chosen ReminderInterval's enum name.
         */
        private const val KEY_SNOOZED_VERSION_CODE = "update_snoozed_version_code"
        private const val KEY_SNOOZE_TIMESTAMP = "update_snooze_timestamp"
        private const val KEY_REMINDER_SETTING = "update_reminder_setting"
        // Base URL of the update server (version.json and Gullak-v<ver>.apk); when set it replaces
        // the hosts above, e.g. to point the app at a local server.
        const val KEY_SERVER_URL = "update_server_url"
    }

    private val prefs = context.getSharedPreferences("gullak_update_prefs", Context.MODE_PRIVATE)

    // The installed package's version, as the manifest declares it.
    private val installedPackage = context.packageManager.getPackageInfo(context.packageName, 0)
    val currentVersionName: String = installedPackage.versionName.orEmpty()
    /**
     * The long version code is narrowed to Int, and every version-code comparison in this class
     * uses this Int.
     */
    private val currentVersionCode: Int = PackageInfoCompat.getLongVersionCode(installedPackage).toInt()

    /**
     * checkState drives the update dialog, while downloadState tracks download and install on its
     * own, so a new check can run while a downloaded APK stays ReadyToInstall.
     */
    private val _checkState = MutableStateFlow<UpdateCheckState>(UpdateCheckState.Idle)
    val checkState: StateFlow<UpdateCheckState> = _checkState.asStateFlow()

    private val _downloadState = MutableStateFlow<DownloadInstallState>(DownloadInstallState.Idle)
    val downloadState: StateFlow<DownloadInstallState> = _downloadState.asStateFlow()

    suspend fun checkForUpdates(isManual: Boolean = false) {
        _checkState.value = UpdateCheckState.Checking

        // A manual check clears any earlier download error or ready file so the dialog starts
        // fresh; automatic checks leave downloadState as it is.
        if (isManual) {
            _downloadState.value = DownloadInstallState.Idle
        }

        // Network and parsing run on the IO dispatcher; every path through this block sets
        // checkState, and an exception from fetching or parsing becomes an Error state instead of
        // propagating.
        withContext(Dispatchers.IO) {
            try {
                val fetchResult = fetchJsonWithFallback()
                val jsonResponse = fetchResult.first
                if (jsonResponse == null) {
                    // The pair's second value is the last per-URL failure, such as "HTTP 404"; a
                    // null or blank reason adds no parenthesised detail to the message.
                    val reason = fetchResult.second?.takeIf { it.isNotBlank() }
                    val detail = reason?.let { " ($it)" }.orEmpty()
                    _checkState.value = UpdateCheckState.Error(
                        "Unable to reach Gullak update server$detail. Check internet or system date."
                    )
                    return@withContext
                }
                val json = JSONObject(jsonResponse)

                // Missing fields fall back: versionCode 0 never beats the installed code, a
                // missing versionName equals the installed one so the name comparison fails, and
                // downloadUrl defaults to apkUrl.
                val remoteVersionCode = json.optInt("versionCode", 0)
                val remoteVersionName = json.optString("versionName", currentVersionName)
                val releaseDate = json.optString("releaseDate", "")
                val apkUrl = json.optString("apkUrl", "")
                val downloadUrl = json.optString("downloadUrl", apkUrl)
                val fileSize = json.optString("fileSize", "")
                val title = json.optString("title", "Gullak New Update Available")

                val highlightsList = mutableListOf<String>()
                val highlightsArray = json.optJSONArray("highlights")
                if (highlightsArray != null) {
                    for (i in 0 until highlightsArray.length()) {
                        highlightsList.add(highlightsArray.optString(i))
                    }
                }

                val updateInfo = AppUpdateInfo(
                    versionCode = remoteVersionCode,
                    versionName = remoteVersionName,
                    releaseDate = releaseDate,
                    apkUrl = apkUrl,
                    downloadUrl = downloadUrl,
                    fileSize = fileSize,
                    title = title,
                    highlights = highlightsList
                )

                // Both the code and the name must be higher. For example, remote code 12 with name
                // 1.4.0 against installed code 11 and name 1.4.0 is not offered, because the names
                // compare equal.
                val hasNewerStableRelease =
                    remoteVersionCode > currentVersionCode &&
                        compareSemanticVersions(remoteVersionName, currentVersionName) > 0

                if (hasNewerStableRelease) {
                    // Manual checks always show the dialog; automatic checks respect a snooze on
                    // this exact version code.
                    if (isManual || shouldPromptUpdate(remoteVersionCode)) {
                        _checkState.value = UpdateCheckState.Available(updateInfo, isManual = isManual)
                    } else {
                        _checkState.value = UpdateCheckState.Idle
                    }
                } else {
                    // With no newer release, leftover APKs from earlier downloads are deleted and
                    // the download state is reset.
                    clearCachedUpdateApks()
                    _downloadState.value = DownloadInstallState.Idle
                    _checkState.value = UpdateCheckState.UpToDate(currentVersionName)
                }
            } catch (e: Exception) {
                _checkState.value = UpdateCheckState.Error("Update check error: ${e.localizedMessage ?: "Unknown"}")
            }
        }
    }

    /**
     * Strips whitespace and a leading "v", splits on dots and compares the parts numerically,
     * padding the shorter list with zeros; a part that is not a plain integer, such as "2-beta",
     * counts as 0. "v1.10" against "1.9.2" gives [1,10] against [1,9,2] and is decided at 10 > 9,
     * so the result is positive; "1.2" against "1.2.0" returns 0.
     */
    private fun compareSemanticVersions(remote: String, current: String): Int {
        val r = remote.trim().removePrefix("v").split('.').map { it.toIntOrNull() ?: 0 }
        val c = current.trim().removePrefix("v").split('.').map { it.toIntOrNull() ?: 0 }
        val maxLen = maxOf(r.size, c.size)
        for (i in 0 until maxLen) {
            val remotePart = r.getOrElse(i) { 0 }
            val currentPart = c.getOrElse(i) { 0 }
            if (remotePart != currentPart) {
                return remotePart.compareTo(currentPart)
            }
        }
        return 0
    }

    /**
     * Deletes each cache file whose name matches Gullak-*.apk, the form downloadApkFile writes.
     * Failures are ignored, so cleanup never interrupts a check.
     */
    private fun clearCachedUpdateApks() {
        try {
            context.cacheDir.listFiles()?.forEach { file ->
                if (file.name.startsWith("Gullak-") && file.name.endsWith(".apk")) {
                    file.delete()
                }
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Prompts for any version other than the snoozed one; for the snoozed version it waits until
     * the stored time. With nothing stored, both values are 0, so this returns true either way
     * because now is at least 0.
     */
    private fun shouldPromptUpdate(remoteVersionCode: Int): Boolean {
        val snoozedCode = prefs.getInt(KEY_SNOOZED_VERSION_CODE, 0)
        val snoozeUntil = prefs.getLong(KEY_SNOOZE_TIMESTAMP, 0L)
        val now = System.currentTimeMillis()

        if (remoteVersionCode != snoozedCode) return true
        return now >= snoozeUntil
    }

    fun snoozeUpdate(info: AppUpdateInfo, interval: ReminderInterval) {
        val now = System.currentTimeMillis()
        // Long.MAX_VALUE marks an interval that never expires and is stored unchanged, because
        // adding it to now would overflow to a negative time that is already past.
        val snoozeUntil = if (interval.durationMillis == Long.MAX_VALUE) {
            Long.MAX_VALUE
        } else {
            now + interval.durationMillis
        }

        prefs.edit()
            .putInt(KEY_SNOOZED_VERSION_CODE, info.versionCode)
            .putLong(KEY_SNOOZE_TIMESTAMP, snoozeUntil)
            .putString(KEY_REMINDER_SETTING, interval.name)
            .apply()

        // Hides the dialog as soon as the snooze is recorded.
        _checkState.value = UpdateCheckState.Idle
    }

    // Keeps the reminder choice when no update is there to snooze.
    fun saveReminderSetting(interval: ReminderInterval) {
        prefs.edit().putString(KEY_REMINDER_SETTING, interval.name).apply()
    }

    fun getSelectedReminderSetting(): ReminderInterval {
        // A stored name that no longer matches an enum constant falls back to EACH_LAUNCH instead
        // of throwing.
        val name = prefs.getString(KEY_REMINDER_SETTING, ReminderInterval.EACH_LAUNCH.name)
        return try {
            ReminderInterval.valueOf(name ?: ReminderInterval.EACH_LAUNCH.name)
        } catch (_: Exception) {
            ReminderInterval.EACH_LAUNCH
        }
    }

    fun dismissUpdateDialog() {
        _checkState.value = UpdateCheckState.Idle
    }

    suspend fun downloadAndInstall(info: AppUpdateInfo) {
        // If info is not newer than the installed app by both code and name, the app is treated as
        // current: cached APKs are cleared and nothing is downloaded.
        if (info.versionCode <= currentVersionCode ||
            compareSemanticVersions(info.versionName, currentVersionName) <= 0
        ) {
            clearCachedUpdateApks()
            _downloadState.value = DownloadInstallState.Idle
            _checkState.value = UpdateCheckState.UpToDate(currentVersionName)
            return
        }

        // An APK from an earlier download is reused only if it still exists and still passes
        // validation, which skips both the network and the permission check.
        val currentState = _downloadState.value
        if (currentState is DownloadInstallState.ReadyToInstall &&
            currentState.apkFile.exists() &&
            isValidNewerApk(currentState.apkFile, info.versionCode, info.versionName)
        ) {
            triggerInstall(context, currentState.apkFile)
            return
        }

        // Without install permission, the error is shown and the settings screen opened. Nothing
        // is downloaded, so the caller must run this again after the user grants it.
        if (!canInstallPackages()) {
            _downloadState.value = DownloadInstallState.Error("Please allow 'Install unknown apps' permission for Gullak first.")
            openInstallPermissionSettings()
            return
        }

        _downloadState.value = DownloadInstallState.Downloading(progressPercent = 0, downloadedBytes = 0, totalBytes = 0)

        withContext(Dispatchers.IO) {
            try {
                val versionName = info.versionName
                val expectedApkName = "Gullak-v$versionName.apk"
                // Candidates are apkUrl, then downloadUrl, then each version.json URL with that
                // file name swapped for the APK name, so <base>/version.json becomes
                // <base>/Gullak-v1.4.0.apk. Blanks and duplicates are dropped, so an apkUrl equal
                // to downloadUrl is fetched once.
                val candidateUrls = (
                    listOf(info.apkUrl, info.downloadUrl) +
                        versionJsonUrls().map { it.replace("version.json", expectedApkName) }
                    ).filter { it.isNotBlank() }.distinct()

                var downloadedFile: File? = null
                for (url in candidateUrls) {
                    // A failure on one URL is swallowed so the loop moves on to the next
                    // candidate.
                    val candidateFile = try {
                        downloadApkFile(url, versionName)
                    } catch (_: Exception) {
                        null
                    }
                    // Files of 1,048,576 bytes or less are rejected before the manifest is parsed.
                    // A rejected file is deleted, and the next candidate then writes to the same
                    // path.
                    val isUsable = candidateFile != null &&
                        candidateFile.exists() &&
                        candidateFile.length() > 1_048_576L &&
                        isValidNewerApk(candidateFile, info.versionCode, info.versionName)
                    if (isUsable) {
                        downloadedFile = candidateFile
                        break
                    }
                    candidateFile?.delete()
                }

                if (downloadedFile != null) {
                    _downloadState.value = DownloadInstallState.ReadyToInstall(downloadedFile)
                    triggerInstall(context, downloadedFile)
                } else {
                    _downloadState.value = DownloadInstallState.Error("Server APK version mismatch or download error. Tap 'Download in Browser Instead' below.")
                }
            } catch (e: Exception) {
                _downloadState.value = DownloadInstallState.Error("Download failed: ${e.localizedMessage}")
            }
        }
    }

    /**
     * Reads the archive's manifest without installing it. It accepts only this app's package name
     * with a version code and name above the installed ones and at least those announced; any
     * parse failure counts as invalid.
     */
    private fun isValidNewerApk(file: File, expectedVersionCode: Int, expectedVersionName: String): Boolean {
        return try {
            val packageInfo = context.packageManager.getPackageArchiveInfo(file.absolutePath, 0) ?: return false
            if (packageInfo.packageName != context.packageName) return false
            // longVersionCode exists only from API 28; older releases read the deprecated int
            // field.
            val apkVersionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode.toInt()
            } else {
                @Suppress("DEPRECATION")
                packageInfo.versionCode
            }
            val apkVersionName = packageInfo.versionName ?: return false
            apkVersionCode > currentVersionCode &&
                apkVersionCode >= expectedVersionCode &&
                compareSemanticVersions(apkVersionName, currentVersionName) > 0 &&
                compareSemanticVersions(apkVersionName, expectedVersionName) >= 0
        } catch (_: Exception) {
            false
        }
    }

    /**
     * Streams the response into cacheDir/Gullak-v<versionName>.apk, overwriting any earlier file,
     * and publishes Downloading states as bytes arrive. It returns null for a non-2xx status,
     * while connection and I/O errors propagate to the caller's per-URL catch.
     */
    private fun downloadApkFile(downloadUrl: String, versionName: String): File? {
        val url = URL(downloadUrl)
        val connection = url.openConnection() as HttpURLConnection
        connection.useCaches = true
        // Requests an unencoded body so that Content-Length describes the bytes actually read,
        // which keeps the percentage meaningful.
        connection.setRequestProperty("Accept-Encoding", "identity")
        connection.connectTimeout = 10000
        connection.readTimeout = 25000
        connection.instanceFollowRedirects = true

        connection.connect()
        val responseCode = connection.responseCode
        if (responseCode !in 200..299) {
            connection.disconnect()
            return null
        }

        val contentLength = connection.contentLengthLong
        // A length of 0 or -1 means the size is unknown, which switches progress to the estimated
        // branch below.
        val totalBytes = if (contentLength > 0) contentLength else connection.contentLength.toLong()

        val cacheDir = context.cacheDir
        val outputFile = File(cacheDir, "Gullak-v${versionName}.apk")
        if (outputFile.exists()) outputFile.delete()

        connection.inputStream.buffered(65536).use { input ->
            outputFile.outputStream().buffered(65536).use { output ->
                val buffer = ByteArray(65536)
                var downloadedBytes = 0L
                var lastUiProgress = -1
                var lastUiUpdateBytes = 0L
                val uiUpdateThresholdBytes = 256 * 1024L
                // Nominal size used to estimate progress when the server sends no length
                val indeterminateTarget = 21L * 1024L * 1024L

                while (true) {
                    val bytesRead = input.read(buffer)
                    if (bytesRead == -1) break
                    output.write(buffer, 0, bytesRead)
                    downloadedBytes += bytesRead

                    // With a known size, progress is the integer percent and is published only
                    // when it changes; 5 MiB read out of 20 MiB gives 25.
                    if (totalBytes > 0L) {
                        val progress = ((downloadedBytes * 100L) / totalBytes).toInt().coerceIn(0, 100)
                        if (progress != lastUiProgress) {
                            lastUiProgress = progress
                            _downloadState.value = DownloadInstallState.Downloading(
                                progressPercent = progress,
                                downloadedBytes = downloadedBytes,
                                totalBytes = totalBytes
                            )
                        }
                    } else if (downloadedBytes - lastUiUpdateBytes >= uiUpdateThresholdBytes) {
                        lastUiUpdateBytes = downloadedBytes
                        // Without a size, an update goes out every 256 KiB with a percent
                        // estimated against 22,020,096 bytes and held between 1 and 95, so the bar
                        // never shows done. 11 MiB gives 11*95/21 = 49, and anything past about 22
                        // MiB stays at 95.
                        val estimated = ((downloadedBytes * 95L) / indeterminateTarget)
                            .toInt()
                            .coerceIn(1, 95)
                        _downloadState.value = DownloadInstallState.Downloading(
                            progressPercent = estimated,
                            downloadedBytes = downloadedBytes,
                            totalBytes = 0L
                        )
                    }
                }
                output.flush()
            }
        }
        connection.disconnect()
        return outputFile
    }

    /**
     * Shares the APK through the app's "<package>.fileprovider" authority, grants read access on
     * the content URI and asks the package installer to open it. NEW_TASK is required because the
     * calls here pass the application context, not an Activity.
     */
    fun triggerInstall(context: Context, apkFile: File) {
        if (!apkFile.exists()) return

        val apkUri = FileProvider.getUriForFile(
            context,
            "${context.packageName}.fileprovider",
            apkFile
        )

        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(apkUri, "application/vnd.android.package-archive")
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true)
        }

        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            _downloadState.value = DownloadInstallState.Error("Installation failed to launch: ${e.localizedMessage}")
        }
    }

    fun openDownloadInBrowser(info: AppUpdateInfo) {
        // When apkUrl is blank, this falls back to the configured server base, then to a built-in
        // page. A missing browser is silently ignored.
        val url = info.apkUrl.ifBlank { serverUrl() ?: "https://mirror.example/" }
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            context.startActivity(browserIntent)
        } catch (_: Exception) {
        }
    }

    fun canInstallPackages(): Boolean {
        // Before Android O there is no per-app install permission to query, so true is returned.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.packageManager.canRequestPackageInstalls()
        } else {
            true
        }
    }

    fun openInstallPermissionSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).apply {
                data = Uri.parse("package:${context.packageName}")
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Tries each version.json URL in turn and returns the first body that looks like a JSON
     * object, paired with null; otherwise it returns null paired with the last failure. The
     * t=<millis> query and the no-cache headers keep intermediate caches from serving an old file.
     */
    private fun fetchJsonWithFallback(): Pair<String?, String?> {
        val ts = System.currentTimeMillis()
        val urls = versionJsonUrls().map { "$it?t=$ts" }

        var lastError: String? = null
        for (url in urls) {
            try {
                val connection = URL(url).openConnection() as HttpURLConnection
                connection.useCaches = false
                connection.setRequestProperty("User-Agent", "Gullak-Android/$currentVersionName")
                connection.setRequestProperty("Accept", "application/json")
                connection.setRequestProperty("Cache-Control", "no-cache, no-store, must-revalidate")
                connection.setRequestProperty("Pragma", "no-cache")
                connection.connectTimeout = 9000
                connection.readTimeout = 9000
                connection.instanceFollowRedirects = true

                val code = connection.responseCode
                if (code !in 200..299) {
                    lastError = "HTTP $code"
                    connection.disconnect()
                    continue
                }

                val response = connection.inputStream.bufferedReader().use { it.readText() }
                connection.disconnect()

                // A leading byte-order mark and surrounding whitespace are removed; a body not
                // starting with "{", such as an HTML error page, moves on to the next URL.
                val json = response.trimStart('\uFEFF').trim()
                if (json.startsWith("{")) return json to null
                lastError = "Invalid server payload"
            } catch (e: Exception) {
                lastError = "${e.javaClass.simpleName}: ${e.localizedMessage ?: "network error"}"
            }
        }
        return null to lastError
    }

    /**
     * A blank stored server URL is treated as unset.
     */
    private fun serverUrl(): String? = prefs.getString(KEY_SERVER_URL, null)?.takeIf { it.isNotBlank() }

    /**
     * A configured server replaces all three built-in hosts, so APK lookups in downloadAndInstall
     * also go only to that server, besides the URLs given in the JSON.
     */
    private fun versionJsonUrls(): List<String> =
        serverUrl()?.let { listOf(it.trimEnd('/') + "/version.json") }
            ?: listOf(PRIMARY_URL, SECONDARY_URL, FALLBACK_URL)

    /**
     * Lets the UI clear an error or finished download; checkState and cached files are left
     * untouched.
     */
    fun resetDownloadState() {
        _downloadState.value = DownloadInstallState.Idle
    }
}
