/*
 * Lazily creates one shared LocationProvider with double-checked locking. It is a
 * DefaultLocationProvider unless the public provider field was assigned first.
 */
package app.location;

public class LocationProviderHolder {
    public static volatile LocationProvider provider;

    public static LocationProvider getInstance() {
        if (provider == null) {
            synchronized (LocationProviderHolder.class) {
                if (provider == null) {
                    provider = new DefaultLocationProvider();
                }
            }
        }
        return provider;
    }
}
