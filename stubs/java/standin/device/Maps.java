// Stand-in for the Maps SDK of Play services (Robolectric shadows): SupportMapFragment shows a plain view and hands
// getMapAsync a GoogleMap that records markers, polylines, circles and camera moves (read them via Maps.lastMap()).
package standin.device;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.List;

public final class Maps {
    /** Degrees of longitude the map view spans at zoom 0 (a view 1024 px wide, 256 px tiles). */
    private static final double SPAN_AT_ZOOM_0 = 1440;
    private static ShadowGoogleMap lastMap;

    private Maps() {
    }

    /** The map last handed to an OnMapReadyCallback, or null. */
    public static ShadowGoogleMap lastMap() {
        return lastMap;
    }

    private static double span(float zoom) {
        return SPAN_AT_ZOOM_0 / Math.pow(2, zoom);
    }

    @Implements(SupportMapFragment.class)
    public static class ShadowSupportMapFragment {
        private GoogleMap map;

        @Implementation
        protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = new FrameLayout(inflater.getContext());
            view.setBackgroundColor(0xFFE8E4DC);
            return view;
        }

        @Implementation
        protected void getMapAsync(OnMapReadyCallback callback) {
            if (map == null) map = Shadow.newInstanceOf(GoogleMap.class);
            new Handler(Looper.getMainLooper()).post(() -> {
                lastMap = Shadow.extract(map);
                callback.onMapReady(map);
            });
        }
    }

    @Implements(GoogleMap.class)
    public static class ShadowGoogleMap {
        public final List<Marker> markers = new ArrayList<>();
        public final List<Polyline> polylines = new ArrayList<>();
        public final List<CircleOptions> circles = new ArrayList<>();
        /** Every camera position the map was moved or animated to, in order. */
        public final List<CameraPosition> cameraMoves = new ArrayList<>();
        private CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 2);
        private UiSettings uiSettings;
        private GoogleMap.OnMarkerClickListener onMarkerClick;
        private GoogleMap.OnPolylineClickListener onPolylineClick;
        private GoogleMap.OnCameraIdleListener onCameraIdle;

        @Implementation
        protected Marker addMarker(MarkerOptions options) {
            Marker marker = Shadow.newInstanceOf(Marker.class);
            ShadowMarker shadow = Shadow.extract(marker);
            shadow.map = this;
            shadow.position = options.getPosition();
            shadow.title = options.getTitle();
            shadow.snippet = options.getSnippet();
            shadow.visible = options.isVisible();
            markers.add(marker);
            return marker;
        }

        @Implementation
        protected Polyline addPolyline(PolylineOptions options) {
            Polyline polyline = Shadow.newInstanceOf(Polyline.class);
            ShadowPolyline shadow = Shadow.extract(polyline);
            shadow.map = this;
            shadow.options = options;
            polylines.add(polyline);
            return polyline;
        }

        @Implementation
        protected Circle addCircle(CircleOptions options) {
            circles.add(options);
            return Shadow.newInstanceOf(Circle.class);
        }

        @Implementation
        protected void clear() {
            markers.clear();
            polylines.clear();
            circles.clear();
        }

        @Implementation
        protected void moveCamera(CameraUpdate update) {
            camera = ((ShadowCameraUpdate) Shadow.extract(update)).position;
            cameraMoves.add(camera);
            if (onCameraIdle != null) new Handler(Looper.getMainLooper()).post(onCameraIdle::onCameraIdle);
        }

        @Implementation
        protected void animateCamera(CameraUpdate update) {
            moveCamera(update);
        }

        @Implementation
        protected CameraPosition getCameraPosition() {
            return camera;
        }

        @Implementation
        protected Projection getProjection() {
            Projection projection = Shadow.newInstanceOf(Projection.class);
            ((ShadowProjection) Shadow.extract(projection)).camera = camera;
            return projection;
        }

        @Implementation
        protected UiSettings getUiSettings() {
            if (uiSettings == null) uiSettings = Shadow.newInstanceOf(UiSettings.class);
            return uiSettings;
        }

        @Implementation
        protected void setOnMarkerClickListener(GoogleMap.OnMarkerClickListener listener) {
            onMarkerClick = listener;
        }

        @Implementation
        protected void setOnPolylineClickListener(GoogleMap.OnPolylineClickListener listener) {
            onPolylineClick = listener;
        }

        @Implementation
        protected void setOnCameraIdleListener(GoogleMap.OnCameraIdleListener listener) {
            onCameraIdle = listener;
        }

        // What only changes the look of the map, or the gestures of a map view there is not, is accepted.
        @Implementation
        protected void setBuildingsEnabled(boolean enabled) {
        }

        @Implementation
        protected void setMyLocationEnabled(boolean enabled) {
        }

        @Implementation
        protected void setLatLngBoundsForCameraTarget(LatLngBounds bounds) {
        }

        @Implementation
        protected void setInfoWindowAdapter(GoogleMap.InfoWindowAdapter adapter) {
        }

        @Implementation
        protected void setOnInfoWindowClickListener(GoogleMap.OnInfoWindowClickListener listener) {
        }

        @Implementation
        protected void setOnInfoWindowLongClickListener(GoogleMap.OnInfoWindowLongClickListener listener) {
        }

        @Implementation
        protected void setOnMarkerDragListener(GoogleMap.OnMarkerDragListener listener) {
        }

        /** A tap on a marker of this map; true when the app's listener consumed it. */
        public boolean clickMarker(Marker marker) {
            return onMarkerClick != null && onMarkerClick.onMarkerClick(marker);
        }

        /** A tap on a polyline of this map. */
        public void clickPolyline(Polyline polyline) {
            if (onPolylineClick != null) onPolylineClick.onPolylineClick(polyline);
        }
    }

    @Implements(Marker.class)
    public static class ShadowMarker {
        @RealObject
        private Marker marker;
        private ShadowGoogleMap map;
        private LatLng position;
        private String title, snippet;
        private Object tag;
        private boolean visible, infoWindowShown;

        @Implementation
        protected LatLng getPosition() {
            return position;
        }

        @Implementation
        protected void setPosition(LatLng position) {
            this.position = position;
        }

        @Implementation
        protected String getTitle() {
            return title;
        }

        @Implementation
        protected void setTitle(String title) {
            this.title = title;
        }

        @Implementation
        protected String getSnippet() {
            return snippet;
        }

        @Implementation
        protected void setSnippet(String snippet) {
            this.snippet = snippet;
        }

        @Implementation
        protected void setIcon(BitmapDescriptor icon) {
        }

        @Implementation
        protected void setZIndex(float zIndex) {
        }

        @Implementation
        protected boolean isVisible() {
            return visible;
        }

        @Implementation
        protected void setVisible(boolean visible) {
            this.visible = visible;
        }

        @Implementation
        protected void showInfoWindow() {
            infoWindowShown = true;
        }

        @Implementation
        protected boolean isInfoWindowShown() {
            return infoWindowShown;
        }

        @Implementation
        protected Object getTag() {
            return tag;
        }

        @Implementation
        protected void setTag(Object tag) {
            this.tag = tag;
        }

        @Implementation
        protected void remove() {
            map.markers.removeIf(m -> m == marker);
        }

        @Implementation
        public boolean equals(Object other) {
            return other == marker;
        }

        @Implementation
        public int hashCode() {
            return System.identityHashCode(marker);
        }
    }

    @Implements(Polyline.class)
    public static class ShadowPolyline {
        @RealObject
        private Polyline polyline;
        private ShadowGoogleMap map;
        /** What the app drew, points and colour included. */
        public PolylineOptions options;
        private Object tag;

        @Implementation
        protected Object getTag() {
            return tag;
        }

        @Implementation
        protected void setTag(Object tag) {
            this.tag = tag;
        }

        @Implementation
        protected void remove() {
            map.polylines.removeIf(p -> p == polyline);
        }
    }

    @Implements(UiSettings.class)
    public static class ShadowUiSettings {
        @Implementation
        protected void setMyLocationButtonEnabled(boolean enabled) {
        }

        @Implementation
        protected void setCompassEnabled(boolean enabled) {
        }

        @Implementation
        protected void setRotateGesturesEnabled(boolean enabled) {
        }

        @Implementation
        protected void setTiltGesturesEnabled(boolean enabled) {
        }

        @Implementation
        protected void setZoomControlsEnabled(boolean enabled) {
        }
    }

    /** The region a view around the camera shows. */
    @Implements(Projection.class)
    public static class ShadowProjection {
        private CameraPosition camera;

        @Implementation
        protected VisibleRegion getVisibleRegion() {
            double half = span(camera.zoom) / 2, lat = camera.target.latitude, lng = camera.target.longitude;
            LatLng nearLeft = new LatLng(lat - half, lng - half), nearRight = new LatLng(lat - half, lng + half);
            LatLng farLeft = new LatLng(lat + half, lng - half), farRight = new LatLng(lat + half, lng + half);
            return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
        }
    }

    @Implements(CameraUpdate.class)
    public static class ShadowCameraUpdate {
        private CameraPosition position;
    }

    @Implements(CameraUpdateFactory.class)
    public static class ShadowCameraUpdateFactory {
        private static CameraUpdate update(CameraPosition position) {
            CameraUpdate update = Shadow.newInstanceOf(CameraUpdate.class);
            ((ShadowCameraUpdate) Shadow.extract(update)).position = position;
            return update;
        }

        @Implementation
        protected static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
            return update(CameraPosition.fromLatLngZoom(latLng, zoom));
        }

        @Implementation
        protected static CameraUpdate newCameraPosition(CameraPosition position) {
            return update(position);
        }

        /** Centred on the bounds, at the closest zoom that shows them whole. */
        @Implementation
        protected static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
            double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
            if (lngSpan < 0) lngSpan += 360;
            double spanNeeded = Math.max(lngSpan, bounds.northeast.latitude - bounds.southwest.latitude);
            float zoom = (float) Math.max(2, Math.min(21, Math.log(SPAN_AT_ZOOM_0 / spanNeeded) / Math.log(2)));
            return update(CameraPosition.fromLatLngZoom(bounds.getCenter(), zoom));
        }
    }

    @Implements(BitmapDescriptorFactory.class)
    public static class ShadowBitmapDescriptorFactory {
        @Implementation
        protected static BitmapDescriptor defaultMarker(float hue) {
            return Shadow.newInstanceOf(BitmapDescriptor.class);
        }

        @Implementation
        protected static BitmapDescriptor fromBitmap(Bitmap image) {
            return Shadow.newInstanceOf(BitmapDescriptor.class);
        }
    }
}
