/*
 * Tests SyleDorLanModule by calling its definition functions by name and checking the HTTP server
 * from the peer's side over raw sockets on the LAN address. The module's events go into a queue,
 * so a test can take a request event, reply with respond and its id, and then read the whole
 * answer from the socket. JUnit makes a fresh instance for each test. After each test the module
 * is destroyed and its server thread joined, which frees the fixed port.
 */
package expo.modules.bahaflowlan

import java.net.ConnectException
import java.net.Socket
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

// The test JVM runs in a network namespace of its own, where 10.47.0.1 is the LAN address.
class SyleDorLanModuleTest {
  private val module = SyleDorLanModule()
  private val definition = module.definition()
  private val events = LinkedBlockingQueue<Pair<String, Map<String, Any?>>>()

  init {
    module.eventListener = { name, body -> events.add(name to body) }
  }

  @AfterEach
  fun destroy() {
    definition.onDestroy()
    awaitServerThread()
  }

  // A closed server socket frees its port only once the thread blocked in accept has woken.
  private fun awaitServerThread() = Thread.getAllStackTraces().keys.filter { it.name == "SyleDor-LAN" }.forEach { it.join(5000) }

  private fun call(name: String, vararg args: Any?) = definition.call(name, *args)

  /**
   * This only writes the raw request. The five-second read timeout keeps answer() from hanging if
   * the server never replies.
   */
  private fun send(request: String): Socket =
    Socket(LAN, PORT).apply { soTimeout = 5000; getOutputStream().write(request.toByteArray()) }

  /**
   * readBytes reads until the server closes the connection, so an empty string means the server
   * closed it without a reply.
   */
  private fun Socket.answer() = use { String(it.getInputStream().readBytes()) }

  /**
   * This waits up to five seconds and fails with a null error if nothing comes.
   */
  private fun nextRequest() = events.poll(5, TimeUnit.SECONDS)!!.also { assertEquals("request", it.first) }.second

  @Test
  fun startStatusStop() {
    assertEquals(PORT, call("start", PORT))
    assertEquals(mapOf("running" to true, "port" to PORT), call("status"))
    // Starting again while the server runs keeps the first port and returns it.
    assertEquals(PORT, call("start", PORT + 1))
    call("stop")
    assertEquals(false, (call("status") as Map<*, *>)["running"])
    // A port below 1024 is refused.
    assertThrows<IllegalArgumentException> { call("start", 1023) }
  }

  @Test
  fun addresses() = assertEquals(listOf(LAN), call("addresses"))

  @Test
  fun peerGetsTheAppsAnswer() {
    call("start", PORT)
    // Two peers wait for the app's answer while a third is served.
    repeat(2) { send("POST /v1/pair HTTP/1.1\r\nContent-Length: 2\r\n\r\n{}"); nextRequest() }
    val hello = send("GET /v1/hello HTTP/1.1\r\nHost: $LAN\r\n\r\n")
    val event = nextRequest()
    // The id is left out because its value isn't fixed.
    assertEquals(mapOf("method" to "GET", "path" to "/v1/hello", "query" to "", "body" to "", "peer" to LAN), event - "id")
    call("respond", event["id"], 200, "{\"name\":\"a\"}")
    assertEquals(answer(200, "{\"name\":\"a\"}"), hello.answer())

    // The body has 9 characters, but é takes two bytes in UTF-8, which gives a Content-Length of
    // 10.
    val sync = send("POST /v1/sync HTTP/1.1\r\nContent-Length: 10\r\n\r\n{\"n\":\"é\"}")
    val body = nextRequest()
    assertEquals(listOf("POST", "/v1/sync", "{\"n\":\"é\"}"), listOf(body["method"], body["path"], body["body"]))
    call("respond", body["id"], 201, "{}")
    assertEquals(answer(201, "{}"), sync.answer())
  }

  @Test
  fun onDestroyStopsServing() {
    call("start", PORT)
    definition.onDestroy()
    awaitServerThread()
    assertThrows<ConnectException> { Socket(LAN, PORT) }
  }

  @Test
  fun requestsOutsideTheApiGet400() {
    call("start", PORT)
    // The requests are an unknown path, a query on hello, a pair without Content-Length, and a
    // chunked body.
    for (request in listOf(
      "GET /v1/other HTTP/1.1\r\n\r\n",
      "GET /v1/hello?x=1 HTTP/1.1\r\n\r\n",
      "POST /v1/pair HTTP/1.1\r\n\r\n",
      "POST /v1/pair HTTP/1.1\r\nTransfer-Encoding: chunked\r\n\r\n2\r\n{}\r\n0\r\n\r\n",
    )) assertEquals(answer(400, "{}"), send(request).answer(), request)
    // None of them reached the app as an event.
    assertNull(events.poll())
  }

  @Test
  fun peerOffTheLanIsClosed() {
    call("start", PORT)
    // Loopback is off the LAN, so the connection closes with nothing written.
    assertEquals("", Socket("127.0.0.1", PORT).answer())
  }

  @Test
  fun respondRefusesStatusOutsideHttp() {
    // The status is checked even though no server runs and no request has id 1.
    assertThrows<IllegalArgumentException> { call("respond", 1, 199, "{}") }
    assertThrows<IllegalArgumentException> { call("respond", 1, 600, "{}") }
  }

  @Test
  fun stopEndsWaitingRequest() {
    call("start", PORT)
    val pair = send("POST /v1/pair HTTP/1.1\r\nContent-Length: 2\r\n\r\n{}")
    nextRequest()
    call("stop")
    // Stopping closes the waiting connection with no reply.
    assertEquals("", pair.answer())
  }

  /**
   * The reason phrase is always Response, and Content-Length counts UTF-8 bytes.
   */
  private fun answer(status: Int, body: String) =
    "HTTP/1.1 $status Response\r\nContent-Type: application/json\r\nContent-Length: ${body.toByteArray().size}\r\nConnection: close\r\n\r\n$body"

  companion object {
    private const val LAN = "10.47.0.1"
    private const val PORT = 47821
  }
}
