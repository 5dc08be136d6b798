// Stand-in for the base class of Expo's module runtime (expo-modules-core), which can't be built or
// run here: only what SyleDorLanModule calls. The host sets eventListener to receive its events.
package expo.modules.kotlin.modules

abstract class Module {
  var eventListener: (String, Map<String, Any?>) -> Unit = { _, _ -> }

  abstract fun definition(): ModuleDefinition

  fun sendEvent(name: String, body: Map<String, Any?>) = eventListener(name, body)
}
