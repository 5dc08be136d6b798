/*
 * Runs a small HTTP/1.1 server for JavaScript callers, serving only peers on the local IPv4
 * network. `start` opens a listening socket. Its accept thread hands each site-local client to a
 * bounded worker pool, where `serve` parses the request, emits a "request" event with a fresh id
 * and blocks until `respond` completes that id's future. `stop` closes the listener and every
 * tracked client, then finishes any pending futures with 503. The shared state is `server`,
 * `sockets` and `replies`, and it is guarded by the module's monitor during start and stop.
 */
package expo.modules.bahaflowlan

import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition
import java.io.ByteArrayOutputStream
import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.ServerSocket
import java.net.Socket
import java.util.Collections
import java.util.Locale
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

class SyleDorLanModule : Module() {
  @Volatile private var server: ServerSocket? = null
  private val ids = AtomicInteger(0)
  /**
   * Holds one future per in-flight request. `respond` or `stop` completes it, and `serve` removes
   * it in its finally block.
   */
  private val replies = ConcurrentHashMap<Int, CompletableFuture<Pair<Int, String>>>()
  /**
   * Holds open client connections, so that `stop` can close those still being served.
   */
  private val sockets = Collections.newSetFromMap(ConcurrentHashMap<Socket, Boolean>())
  /**
   * Four threads plus a queue of eight, so at most 12 connections are handled at once. A 13th
   * makes `execute` throw, and that client is closed.
   */
  private val workers = ThreadPoolExecutor(4, 4, 30L, TimeUnit.SECONDS, ArrayBlockingQueue(8)).apply { allowCoreThreadTimeOut(true) }

  override fun definition() = ModuleDefinition {
    Name("SyleDorLan")
    Events("request")

    AsyncFunction("start") { preferred: Int ->
      require(preferred in 1024..65535)
      synchronized(this@SyleDorLanModule) {
        // When a server already exists, its port is returned and `preferred` is ignored.
        server?.let { return@AsyncFunction it.localPort }
        val socket = ServerSocket(preferred, 8)
        server = socket
        Thread({
          while (!socket.isClosed) {
            try {
              val client = socket.accept()
              // Only peers on the local IPv4 network are served
              if (!(client.inetAddress is Inet4Address && client.inetAddress.isSiteLocalAddress)) {
                client.close()
                continue
              }
              sockets.add(client)
              try {
                workers.execute { serve(client) }
              } catch (_: Exception) {
                sockets.remove(client)
                client.close()
              }
            } catch (_: Exception) {
              // An accept failure while the listener is still open shuts the whole server down.
              // After `stop` closes it, the loop simply exits.
              if (!socket.isClosed) stop()
            }
          }
        }, "SyleDor-LAN").apply { isDaemon = true }.start()
        socket.localPort
      }
    }

    AsyncFunction("stop") { stop() }

    AsyncFunction("status") {
      val socket = server
      // The port is the bound one while a server exists, otherwise a fixed fallback.
      mapOf("running" to (socket != null && !socket.isClosed), "port" to (socket?.localPort ?: 47821))
    }

    AsyncFunction("addresses") {
      Collections.list(NetworkInterface.getNetworkInterfaces())
        .filter { it.isUp && !it.isLoopback }
        .flatMap { Collections.list(it.inetAddresses) }
        .filter { it is Inet4Address && it.isSiteLocalAddress }
        .mapNotNull { it.hostAddress }
    }

    AsyncFunction("respond") { id: Int, status: Int, body: String ->
      require(status in 200..599 && body.toByteArray(Charsets.UTF_8).size <= MAX_BODY)
      // Unknown or already removed ids are ignored, and a second completion of the same future has
      // no effect.
      replies[id]?.complete(status to body)
      Unit
    }

    OnDestroy { stop(); workers.shutdownNow() }
  }

  private fun stop() {
    synchronized(this) {
      server?.close()
      server = null
      sockets.forEach {
        try {
          it.close()
        } catch (_: Exception) {
        }
      }
      sockets.clear()
      // Waiting `serve` calls wake up and send 503 with an empty JSON object.
      replies.values.forEach { it.complete(503 to "{}") }
      replies.clear()
    }
  }

  private fun serve(socket: Socket) {
    var id: Int? = null
    try {
      // Each read may block 8 s, while `deadline` caps head and body together at 10 s.
      socket.soTimeout = 8000
      val deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(10)
      val input = socket.getInputStream().buffered()
      val header = ByteArrayOutputStream()
      var marker = 0
      // 0x0D0A0D0A is "\r\n\r\n", the end of the request head
      while (header.size() < 8192) {
        require(System.nanoTime() < deadline)
        val next = input.read()
        require(next >= 0)
        header.write(next)
        // The Int shift drops the oldest byte, so `marker` always holds the last four bytes read.
        marker = (marker shl 8) or next
        if (marker == 0x0D0A0D0A) break
      }
      // A head reaching 8192 bytes without the terminator fails here and gets a 400.
      require(marker == 0x0D0A0D0A)
      val parts = header.toString("US-ASCII").split("\r\n")
      val request = parts[0].split(" ")
      require(request.size == 3 && request[2] == "HTTP/1.1")
      require((request[0] == "GET" && request[1] == "/v1/hello") || (request[0] == "POST" && request[1] in listOf("/v1/pair", "/v1/sync")))
      val fields = parts.drop(1).mapNotNull { line ->
        if (line.isEmpty()) null else { require(line.contains(":")); line.substringBefore(":").lowercase(Locale.ROOT) to line.substringAfter(":").trim() }
      }
      require(fields.none { it.first == "transfer-encoding" })
      val lengths = fields.filter { it.first == "content-length" }
      require(lengths.size <= 1)
      // A non-numeric length throws from `toInt` and gets a 400. A missing header means length 0,
      // which only GET accepts.
      val length = lengths.firstOrNull()?.second?.toInt() ?: 0
      require(length in 0..MAX_BODY && (request[0] != "POST" || length > 0))
      val bytes = ByteArray(length)
      var total = 0
      // Reading stops at the deadline or end of stream, and any shortfall fails the check below.
      while (total < length && System.nanoTime() < deadline) {
        val count = input.read(bytes, total, length - total)
        if (count <= 0) break
        total += count
      }
      require(total == length)
      id = ids.incrementAndGet()
      val future = CompletableFuture<Pair<Int, String>>()
      replies[id] = future
      sendEvent("request", mapOf(
        "id" to id, "method" to request[0], "path" to request[1], "query" to "",
        "body" to String(bytes, Charsets.UTF_8), "peer" to socket.inetAddress.hostAddress
      ))
      // If `respond` doesn't arrive within 20 s, the timeout is caught and a 400 is written.
      val result = future.get(20, TimeUnit.SECONDS)
      write(socket, result.first, result.second)
    } catch (_: Exception) {
      try {
        write(socket, 400, "{}")
      } catch (_: Exception) {
      }
    } finally {
      // Dropping the entry makes a late `respond` for this id a no-op.
      id?.let { replies.remove(it) }
      sockets.remove(socket)
      try {
        socket.close()
      } catch (_: Exception) {
      }
    }
  }

  private fun write(socket: Socket, status: Int, body: String) {
    val bytes = body.toByteArray(Charsets.UTF_8)
    // The reason phrase is always "Response". Content-Length counts UTF-8 bytes, not characters.
    socket.getOutputStream().write(("HTTP/1.1 $status Response\r\nContent-Type: application/json\r\nContent-Length: ${bytes.size}\r\nConnection: close\r\n\r\n").toByteArray(Charsets.US_ASCII))
    socket.getOutputStream().write(bytes)
    socket.getOutputStream().flush()
  }

  companion object {
    private const val MAX_BODY = 8 * 1024 * 1024
  }
}
