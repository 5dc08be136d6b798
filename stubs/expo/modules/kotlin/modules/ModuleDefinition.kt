// Stand-in for the definition that Expo's module runtime builds from a module: only what
// SyleDorLanModule calls. The host calls its functions by name, with the arguments JS would pass.
package expo.modules.kotlin.modules

class ModuleDefinition(block: ModuleDefinition.() -> Unit) {
  var name = ""
    private set
  val events = mutableListOf<String>()
  val functions = mutableMapOf<String, Function<Any?>>()
  var onDestroy: () -> Unit = {}
    private set

  init {
    block()
  }

  fun Name(name: String) {
    this.name = name
  }

  fun Events(vararg names: String) {
    events += names
  }

  /** One member serves every arity, so that `{ stop() }` and `{ port: Int -> … }` don't clash. */
  fun AsyncFunction(name: String, body: Function<Any?>) {
    functions[name] = body
  }

  fun OnDestroy(body: () -> Unit) {
    onDestroy = body
  }

  /**
   * This runs the body synchronously on the caller's thread, whereas Expo's AsyncFunction resolves
   * a promise back to JavaScript.
   */
  @Suppress("UNCHECKED_CAST")
  fun call(name: String, vararg args: Any?): Any? = when (val body = functions.getValue(name)) {
    is Function0<*> -> body()
    is Function1<*, *> -> (body as (Any?) -> Any?)(args.single())
    is Function3<*, *, *, *> -> (body as (Any?, Any?, Any?) -> Any?)(args[0], args[1], args[2])
    else -> throw IllegalArgumentException("unsupported arity: $name")
  }
}
