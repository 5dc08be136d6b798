package expo.modules.bahaflowlan;

public final class R {
  private R() {}
}
