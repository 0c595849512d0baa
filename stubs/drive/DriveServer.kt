// Stand-in for the Google Drive REST API v3 that DriveBackupManager calls: a small HTTP server (the
// JDK's com.sun.net.httpserver) on 127.0.0.1 that stores what it receives in memory. It answers
// multipart uploads (POST /upload/drive/v3/files?uploadType=multipart), metadata creates such as a
// folder (POST /drive/v3/files), file lists with q, orderBy and pageSize (GET /drive/v3/files) and
// downloads (GET /drive/v3/files/{id}?alt=media). Every call needs an "Authorization: Bearer" token.
// Tests start it and point the app at it with the Drive API setting (SettingsKeys.DRIVE_API_BASE_URL).
package com.beltezo.stubs.drive

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Instant

class DriveServer {

    class DriveFile(
        val id: String,
        val name: String,
        val mimeType: String,
        val parents: List<String>,
        val modifiedTime: Instant,
        val content: ByteArray
    )

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val stored = mutableListOf<DriveFile>()

    /** Every file and folder received so far, in the order they came. */
    val files: List<DriveFile> get() = synchronized(stored) { stored.toList() }

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { exchange ->
            try {
                handle(exchange)
            } catch (e: Exception) {
                respond(exchange, 400, """{"error":{"code":400,"message":"${e.message?.replace('"', '\'')}"}}""")
            }
        }
    }

    fun start(): DriveServer = apply { server.start() }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val auth = exchange.requestHeaders.getFirst("Authorization")
        // Any non-blank bearer token passes here. Drive itself answers 401 to a token it does not
        // accept.
        if (auth == null || !auth.startsWith("Bearer ") || auth.removePrefix("Bearer ").isBlank()) {
            return respond(exchange, 401, """{"error":{"code":401,"message":"Login Required"}}""")
        }
        val path = exchange.requestURI.path
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }
        val body = exchange.requestBody.readBytes()
        when {
            exchange.requestMethod == "POST" && path == "/upload/drive/v3/files" && query["uploadType"] == "multipart" -> {
                val boundary = exchange.requestHeaders.getFirst("Content-Type").substringAfter("boundary=").trim('"')
                val parts = multipartParts(body, boundary)
                require(parts.size == 2) { "A multipart upload has a metadata part and a media part" }
                respond(exchange, 200, fileJson(store(String(parts[0], Charsets.UTF_8), parts[1])))
            }
            exchange.requestMethod == "POST" && path == "/drive/v3/files" ->
                respond(exchange, 200, fileJson(store(String(body, Charsets.UTF_8), ByteArray(0))))
            exchange.requestMethod == "GET" && path == "/drive/v3/files" -> {
                val matching = files.filter { file -> query["q"]?.let { Query(it).matches(file) } ?: true }
                // The list stops at pageSize and gives no nextPageToken, whereas Drive returns one
                // so that later pages can be fetched.
                val listed = sort(matching, query["orderBy"]).take(query["pageSize"]?.toInt() ?: 100)
                respond(exchange, 200, """{"kind":"drive#fileList","files":[${listed.joinToString(",") { fileJson(it) }}]}""")
            }
            exchange.requestMethod == "GET" && path.startsWith("/drive/v3/files/") && query["alt"] == "media" -> {
                val file = files.firstOrNull { it.id == path.removePrefix("/drive/v3/files/") }
                    ?: return respond(exchange, 404, """{"error":{"code":404,"message":"File not found"}}""")
                exchange.sendResponseHeaders(200, file.content.size.toLong())
                exchange.responseBody.use { it.write(file.content) }
            }
            else -> respond(exchange, 404, """{"error":{"code":404,"message":"Not Found"}}""")
        }
    }

    /** Stores a file from its metadata JSON (name, mimeType, parents) and content. */
    private fun store(metadata: String, content: ByteArray): DriveFile = synchronized(stored) {
        // Ids here are file1, file2 and so on in store order, unlike Drive's opaque ids.
        val file = DriveFile(
            id = "file${stored.size + 1}",
            name = jsonString(metadata, "name") ?: "Untitled",
            mimeType = jsonString(metadata, "mimeType") ?: "application/json",
            parents = Regex("\"parents\"\\s*:\\s*\\[([^]]*)]").find(metadata)?.groupValues?.get(1)
                ?.split(',')?.map { it.trim().trim('"') }?.filter { it.isNotEmpty() } ?: emptyList(),
            // Strictly increasing, so the newest upload sorts first even within one millisecond.
            modifiedTime = maxOf(Instant.now(), stored.lastOrNull()?.modifiedTime?.plusMillis(1) ?: Instant.EPOCH),
            content = content
        )
        stored.add(file)
        file
    }

    private fun sort(list: List<DriveFile>, orderBy: String?): List<DriveFile> {
        var sorted = list
        // The first key sorts last, so it decides.
        orderBy?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }?.reversed()?.forEach { key ->
            val field = key.substringBefore(' ')
            val comparator: Comparator<DriveFile> = when (field) {
                "modifiedTime", "createdTime" -> compareBy { it.modifiedTime }
                "name" -> compareBy { it.name }
                else -> throw IllegalArgumentException("Invalid orderBy field: $field")
            }
            sorted = sorted.sortedWith(if (key.endsWith(" desc")) comparator.reversed() else comparator)
        }
        return sorted
    }

    private fun multipartParts(body: ByteArray, boundary: String): List<ByteArray> {
        val text = String(body, Charsets.ISO_8859_1)
        return text.split("--$boundary").drop(1).takeWhile { !it.startsWith("--") }.map { part ->
            part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
        }
    }

    private fun jsonString(json: String, field: String): String? =
        Regex("\"$field\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").find(json)?.groupValues?.get(1)

    /**
     * Every file comes back with these same fields whatever the request's fields parameter asks
     * for, whereas Drive honours that parameter.
     */
    private fun fileJson(file: DriveFile): String =
        """{"kind":"drive#file","id":"${file.id}","name":"${file.name}","mimeType":"${file.mimeType}","modifiedTime":"${file.modifiedTime}"}"""

    private fun respond(exchange: HttpExchange, status: Int, json: String) {
        val bytes = json.toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=UTF-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    /**
     * The search terms of Drive's q parameter the app sends: name = / != / contains, mimeType = / !=,
     * trashed = true|false, joined by and / or, with parentheses.
     */
    private class Query(private val text: String) {
        private var pos = 0

        fun matches(file: DriveFile): Boolean {
            pos = 0
            return or(file).also { skipSpaces(); require(pos == text.length) { "Invalid Value: $text" } }
        }

        private fun or(file: DriveFile): Boolean {
            var result = and(file)
            while (keyword("or")) result = and(file) || result
            return result
        }

        private fun and(file: DriveFile): Boolean {
            var result = term(file)
            while (keyword("and")) result = term(file) && result
            return result
        }

        /**
         * Only name, mimeType and trashed terms are understood, so Drive terms such as 'id' in
         * parents end in a 400 here. A name contains test matches any substring here, while Drive
         * matches name prefixes only.
         */
        private fun term(file: DriveFile): Boolean {
            skipSpaces()
            if (text.startsWith("(", pos)) {
                pos++
                val result = or(file)
                skipSpaces()
                require(text.startsWith(")", pos)) { "Invalid Value: $text" }
                pos++
                return result
            }
            val field = word()
            skipSpaces()
            val operator = when {
                text.startsWith("!=", pos) -> "!=".also { pos += 2 }
                text.startsWith("=", pos) -> "=".also { pos += 1 }
                keyword("contains") -> "contains"
                else -> throw IllegalArgumentException("Invalid Value: $text")
            }
            skipSpaces()
            val value = if (text.startsWith("'", pos)) quoted() else word()
            // trashed always reads as false because nothing can be trashed in this stub, unlike
            // Drive.
            val actual = when (field) {
                "name" -> file.name
                "mimeType" -> file.mimeType
                "trashed" -> "false"
                else -> throw IllegalArgumentException("Invalid Value: $field")
            }
            return when (operator) {
                "=" -> actual == value
                "!=" -> actual != value
                else -> actual.contains(value)
            }
        }

        private fun keyword(word: String): Boolean {
            skipSpaces()
            val end = pos + word.length
            if (text.startsWith(word, pos) && (end == text.length || text[end] == ' ' || text[end] == '(')) {
                pos = end
                return true
            }
            return false
        }

        private fun word(): String {
            val start = pos
            while (pos < text.length && (text[pos].isLetterOrDigit() || text[pos] == '_')) pos++
            require(pos > start) { "Invalid Value: $text" }
            return text.substring(start, pos)
        }

        private fun quoted(): String {
            val out = StringBuilder()
            pos++
            while (pos < text.length && text[pos] != '\'') {
                if (text[pos] == '\\') pos++
                out.append(text[pos++])
            }
            require(pos < text.length) { "Invalid Value: $text" }
            pos++
            return out.toString()
        }

        private fun skipSpaces() {
            while (pos < text.length && text[pos] == ' ') pos++
        }
    }
}
