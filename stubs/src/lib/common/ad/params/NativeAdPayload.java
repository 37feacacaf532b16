/* Stand-in for the app's ad layer (no ad SDK here): what a native ad carries when bound to the app's own views. */
package lib.common.ad.params;

public class NativeAdPayload {
}
