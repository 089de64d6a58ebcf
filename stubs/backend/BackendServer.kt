// Stand-in for the golf backend and its payment endpoint (the maker's servers can't be had): a
// small HTTP server on the JDK's com.sun.net.httpserver. It keeps members, their products and
// subscription dates, countries, courses with their tees, scorecards, GPS, vector and elevation
// data, defibrillators, rounds, firmware and invoices in memory, loaded from seed.json and changed
// by what the app sends, and computes every answer from them. An invoice is never paid by the
// server: only a test's own call to BackendStore.markInvoicePaid pays one.
// Start it alone (port 8080 unless -Dbackend.port is given):
// mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=backend.BackendServerKt
package backend

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress

class BackendServer(seed: File = File(SEED_PATH), port: Int = 0) {
    val store = BackendStore(seed)
    private val gson = Gson()
    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    /** The base URL the app's ApiConfig is pointed at. */
    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { exchange -> exchange.use { handle(it) } }
    }

    fun start(): BackendServer = apply { server.start() }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trim('/')
        val reply = try {
            when {
                path.startsWith("files/") -> return sendFile(exchange, path.removePrefix("files/"))
                path.startsWith("golf/") || path.startsWith("payments/") -> {
                    val body = exchange.requestBody.bufferedReader().readText()
                    val request = if (body.isBlank()) JsonObject() else gson.fromJson(body, JsonObject::class.java)
                    val key = exchange.requestHeaders.getFirst("secretKey")
                    store.answer(path.substringAfter('/'), request, key, url)
                }
                else -> Reply(404, BackendStore.error(0, "No such endpoint"))
            }
        } catch (e: BackendStore.Refused) {
            Reply(e.http, BackendStore.error(e.status, e.message ?: "").apply { e.details.entrySet().forEach { add(it.key, it.value) } })
        }
        send(exchange, reply.http, gson.toJson(reply.body).toByteArray(), "application/json")
    }

    private fun sendFile(exchange: HttpExchange, name: String) {
        val bytes = store.file(name)
        if (bytes == null) send(exchange, 404, ByteArray(0), "text/plain")
        else send(exchange, 200, bytes, "application/octet-stream")
    }

    private fun send(exchange: HttpExchange, code: Int, bytes: ByteArray, type: String) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.write(bytes)
    }

    class Reply(val http: Int, val body: JsonObject)

    companion object {
        const val SEED_PATH = "stubs/backend/seed.json"
    }
}

/** Starts the stand-in alone, on the port the system property backend.port names (8080 when unset). */
fun main() {
    val server = BackendServer(port = System.getProperty("backend.port")?.toInt() ?: 8080).start()
    println("Backend stand-in listening on ${server.url} (set -Dfenlanex.backend.url=${server.url})")
}
