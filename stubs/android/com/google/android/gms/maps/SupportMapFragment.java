// Stand-in for Play services maps' SupportMapFragment: an androidx Fragment whose view draws the
// stand-in GoogleMap (plain background with a tile grid, markers and the open info window) and
// turns taps into marker / info window clicks, drags into camera moves and double taps into
// zooming in. getMapAsync callbacks run on the main looper once the map view exists; the old
// getMap() returns the map while the view exists, null otherwise. No tiles, no network.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();
    private final List<OnMapReadyCallback> pending = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MapSurface surface;

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        surface = new MapSurface(inflater.getContext(), map);
        map.setOnChange(surface::invalidate);
        deliverLater();
        return surface;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        map.setOnChange(null);
        surface = null;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        pending.add(callback);
        if (surface != null) deliverLater();
    }

    public GoogleMap getMap() {
        return surface != null ? map : null;
    }

    private void deliverLater() {
        handler.post(() -> {
            if (surface == null) return;
            List<OnMapReadyCallback> ready = new ArrayList<>(pending);
            pending.clear();
            for (OnMapReadyCallback callback : ready) callback.onMapReady(map);
        });
    }

    /** The view of the stand-in map, in Web Mercator with 256 dp tiles. */
    private static final class MapSurface extends View {
        private final GoogleMap map;
        private final float density;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final GestureDetector gestures;
        private Marker infoMarker;
        private final Rect infoBounds = new Rect();

        MapSurface(Context context, GoogleMap map) {
            super(context);
            this.map = map;
            this.density = context.getResources().getDisplayMetrics().density;
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Only taps, drags and double taps are recognised here; there is no rotation, tilt or
            // fling momentum as in Play services.
            gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return tap((int) e.getX(), (int) e.getY());
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                    if (!map.getUiSettings().isScrollGesturesEnabled()) return false;
                    double[] c = world(map.getCameraPosition().target);
                    map.moveCamera(new CameraUpdate(unworld(c[0] + dx, c[1] + dy), null));
                    return true;
                }

                // Only a double tap zooms, by one level up to 21; pinch zoom and two-finger tap to
                // zoom out, which Play services handles, do nothing here.
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    if (!map.getUiSettings().isZoomGesturesEnabled()) return false;
                    map.moveCamera(CameraUpdateFactory.zoomTo(Math.min(21f, map.getCameraPosition().zoom + 1)));
                    return true;
                }
            });
        }

        private double worldSize() {
            return 256 * density * Math.pow(2, map.getCameraPosition().zoom);
        }

        private double[] world(LatLng p) {
            double size = worldSize();
            double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(p.latitude))));
            return new double[]{(p.longitude + 180) / 360 * size,
                    (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size};
        }

        private LatLng unworld(double x, double y) {
            double size = worldSize();
            return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size)))),
                    x / size * 360 - 180);
        }

        private int[] screen(LatLng p) {
            double[] w = world(p);
            double[] c = world(map.getCameraPosition().target);
            return new int[]{(int) (w[0] - c[0]) + getWidth() / 2, (int) (w[1] - c[1]) + getHeight() / 2};
        }

        /** The marker image: its bitmap, its drawable resource, or null for the default pin. */
        private Object image(Marker marker) {
            BitmapDescriptor icon = marker.getIcon();
            if (icon == null) return null;
            if (icon.getBitmap() != null) return icon.getBitmap();
            try {
                return getContext().getDrawable(icon.getResourceId());
            } catch (RuntimeException e) {
                return null;
            }
        }

        /** Where the marker's image is drawn: centred horizontally, bottom at its position. */
        private Rect bounds(Marker marker, Object image) {
            int w = (int) (24 * density), h = w;
            if (image instanceof Bitmap) {
                w = ((Bitmap) image).getWidth();
                h = ((Bitmap) image).getHeight();
            } else if (image instanceof Drawable && ((Drawable) image).getIntrinsicWidth() > 0) {
                w = ((Drawable) image).getIntrinsicWidth();
                h = ((Drawable) image).getIntrinsicHeight();
            }
            int[] p = screen(marker.getPosition());
            return new Rect(p[0] - w / 2, p[1] - h, p[0] + w - w / 2, p[1]);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(Color.rgb(232, 228, 216));
            paint.setColor(Color.rgb(210, 205, 192));
            float tile = 256 * density;
            double[] c = world(map.getCameraPosition().target);
            float x0 = (float) (getWidth() / 2.0 - c[0] % tile), y0 = (float) (getHeight() / 2.0 - c[1] % tile);
            for (float x = x0 % tile; x < getWidth(); x += tile) canvas.drawLine(x, 0, x, getHeight(), paint);
            for (float y = y0 % tile; y < getHeight(); y += tile) canvas.drawLine(0, y, getWidth(), y, paint);
            infoMarker = null;
            infoBounds.setEmpty();
            for (Marker marker : map.getMarkers()) {
                Object image = image(marker);
                Rect r = bounds(marker, image);
                if (image instanceof Bitmap) {
                    canvas.drawBitmap((Bitmap) image, r.left, r.top, null);
                } else if (image instanceof Drawable) {
                    ((Drawable) image).setBounds(r);
                    ((Drawable) image).draw(canvas);
                } else {
                    // With no usable icon this draws a plain circle, not the default pin Play
                    // services shows.
                    paint.setColor(Color.rgb(219, 68, 55));
                    canvas.drawCircle(r.centerX(), r.centerY(), r.width() / 3f, paint);
                }
                if (marker.isInfoWindowShown()) {
                    infoMarker = marker;
                    View info = marker.getInfoWindow();
                    // If the adapter gave no view, nothing is drawn above the marker, though it
                    // still counts as shown; Play services would draw its default info window
                    // instead.
                    if (info == null) continue;
                    info.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
                    info.layout(0, 0, info.getMeasuredWidth(), info.getMeasuredHeight());
                    infoBounds.set(r.centerX() - info.getWidth() / 2, r.top - info.getHeight(),
                            r.centerX() - info.getWidth() / 2 + info.getWidth(), r.top);
                    canvas.save();
                    canvas.translate(infoBounds.left, infoBounds.top);
                    info.draw(canvas);
                    canvas.restore();
                }
            }
        }

        private boolean tap(int x, int y) {
            if (infoMarker != null && infoMarker.isInfoWindowShown() && infoBounds.contains(x, y)) {
                map.performInfoWindowClick(infoMarker);
                return true;
            }
            List<Marker> markers = map.getMarkers();
            for (int i = markers.size() - 1; i >= 0; i--) {
                Marker marker = markers.get(i);
                if (bounds(marker, image(marker)).contains(x, y)) {
                    map.performMarkerClick(marker);
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return gestures.onTouchEvent(event) || super.onTouchEvent(event);
        }
    }
}
