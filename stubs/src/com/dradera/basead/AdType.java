/* Stand-in for the ad SDK layer (com.dradera.basead), which no registry serves: plain types only. */
package com.dradera.basead;

import java.io.Serializable;

public class AdType implements Serializable {

    public enum Type {
        UNIFIED, INTERACTION
    }

    public final Type type;

    public AdType(Type type) {
        this.type = type;
    }

    /**
     * The kind named (in any case), or null for an unknown or empty name.
     */
    public static AdType get(String name) {
        for (Type type : Type.values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return new AdType(type);
            }
        }
        return null;
    }
}
