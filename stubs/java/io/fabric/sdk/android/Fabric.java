/*
 * Stand-in for Fabric (not served by any registry): with() keeps the built instance in memory;
 * nothing is sent anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class Fabric {
    private static Fabric singleton;

    private final List<Kit> kits;
    private final String appIdentifier;

    private Fabric(List<Kit> kits, String appIdentifier) {
        this.kits = kits;
        this.appIdentifier = appIdentifier;
    }

    /**
     * Unlike Fabric, which starts the kits it holds, this stub only stores the instance, so no kit
     * ever runs.
     */
    public static Fabric with(Fabric fabric) {
        singleton = fabric;
        return fabric;
    }

    public static class Builder {
        private Kit[] kits = new Kit[0];
        private String appIdentifier;

        public Builder(Context context) {
        }

        public Builder kits(Kit... kits) {
            this.kits = kits;
            return this;
        }

        public Builder appIdentifier(String appIdentifier) {
            this.appIdentifier = appIdentifier;
            return this;
        }

        public Fabric build() {
            return new Fabric(Arrays.asList(kits), appIdentifier);
        }
    }
}
