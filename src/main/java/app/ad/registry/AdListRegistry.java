/*
 * Holds process-wide static state keyed by string id: a set of registered ids, and a deprecated
 * map from an id to a list of ad views. Every method reads or changes these shared collections
 * directly.
 */
package app.ad.registry;

import app.adsdk.view.MenuWrapAdView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AdListRegistry {
    @Deprecated
    public static Map<String, List<? extends MenuWrapAdView>> listCache = new HashMap<>();
    /**
     * Adding an id that is already present, or removing one that is absent, changes nothing.
     */
    public static Set<String> idSet = new HashSet<>();

    @Deprecated
    public static List<? extends MenuWrapAdView> getList(String id) {
        return listCache.get(id);
    }

    public static boolean contains(String id) {
        return idSet.contains(id);
    }

    @Deprecated
    public static void putList(String id, List<? extends MenuWrapAdView> list) {
        // A second put for the same id replaces the earlier list.
        listCache.put(id, list);
    }

    public static void add(String id) {
        idSet.add(id);
    }

    public static void remove(String id) {
        idSet.remove(id);
    }
}
