// Stand-in for Fabric: remembers the kits it was started with. Nothing is started or sent.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Fabric {
    private static volatile Fabric instance;
    private final List<Kit> kits;

    private Fabric(Kit[] kits) {
        this.kits = Collections.unmodifiableList(Arrays.asList(kits.clone()));
    }

    public static Fabric with(Context context, Kit... kits) {
        instance = new Fabric(kits);
        return instance;
    }

    /** The kits of the last Fabric.with call (for inspection). */
    public List<Kit> getKits() {
        return kits;
    }

    public static Fabric getInstance() {
        return instance;
    }
}
