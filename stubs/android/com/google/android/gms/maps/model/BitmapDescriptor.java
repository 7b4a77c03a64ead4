// Stand-in for Play services maps' BitmapDescriptor: a marker image, either a drawable resource
// or a bitmap, as made by BitmapDescriptorFactory.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final int resourceId;
    private final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    /** The drawable resource, or 0 when made from a bitmap. */
    public int getResourceId() {
        return resourceId;
    }

    /** The bitmap, or null when made from a resource. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
