/* Stand-in for the app's ad layer (no ad SDK here): extra parameters of an ad bound to a view. */
package lib.common.ad.params;

public class AdParams {
    private NativeAdPayload payload;

    public void setPayload(NativeAdPayload payload) {
        this.payload = payload;
    }
}
