/* Stand-in for the ad SDK layer (com.dradera.basead), which no registry serves: plain types only. */
package com.dradera.basead;

public enum AdPlatform {
    csj, csjm, gdt, baidu, kuaishou;

    /**
     * The platform of that name, or null for an unknown or empty one.
     */
    public static AdPlatform get(String name) {
        for (AdPlatform platform : values()) {
            if (platform.name().equals(name)) {
                return platform;
            }
        }
        return null;
    }
}
