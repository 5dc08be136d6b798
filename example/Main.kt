// Does the host's part for the module, in place of Expo's runtime and the app's JavaScript: starts the
// server on the port given (47821 when none), answers each request with its own body, stops on Enter.
package expo.modules.bahaflowlan.example

import expo.modules.bahaflowlan.SyleDorLanModule
import kotlin.system.exitProcess

fun main(args: Array<String>) {
  val module = SyleDorLanModule()
  val definition = module.definition()
  // This listener takes every event as a request map. It answers within the same call, always with
  // status 200, and GET requests, which have an empty body, get "{}".
  module.eventListener = { _, request ->
    println("${request["method"]} ${request["path"]} from ${request["peer"]}")
    definition.call("respond", request["id"], 200, (request["body"] as String).ifEmpty { "{}" })
  }
  // A port argument that isn't a number throws inside the try as well, so it exits with code 1
  // just like a port that start refuses.
  val port = try {
    definition.call("start", args.firstOrNull()?.toInt() ?: 47821)
  } catch (e: Exception) {
    System.err.println("start refused: $e")
    exitProcess(1)
  }
  println("port: $port")
  println("status: ${definition.call("status")}")
  println("addresses: ${definition.call("addresses")}")
  println("Press Enter to stop.")
  // The main thread blocks here, so requests are served on another thread until a line or the end
  // of input arrives.
  readlnOrNull()
  definition.call("stop")
  println("status: ${definition.call("status")}")
  definition.onDestroy()
}
