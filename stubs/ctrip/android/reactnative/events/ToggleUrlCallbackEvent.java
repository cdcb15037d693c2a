// Stand-in for the CRN container's event, ctrip.android.reactnative.events.ToggleUrlCallbackEvent.
// The React Native container can't run on the JVM. CRNBaseActivity posts it on CtripEventBus when
// the page comes back to the front after a page it opened, so a plugin that opened that page can
// answer its script.
package ctrip.android.reactnative.events;

public class ToggleUrlCallbackEvent {
}
