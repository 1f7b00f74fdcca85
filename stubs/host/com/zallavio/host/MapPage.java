package com.zallavio.host;

import static java.nio.charset.StandardCharsets.UTF_8;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.zallavio.host.server.StandInServer;

import java.lang.reflect.Method;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Host part: the web map pages the app opens with WebView.postUrl, which Robolectric neither loads
 * nor runs. It keeps the last page posted to and its form, and plays the safe-zone map page's part
 * (safezonemap.php, see StandInServer) towards the app's "zallavio" bridge: the page calls
 * getLoc("wait") as it loads and getLoc("complete") once loaded, and its clicks(), which the app
 * runs with loadUrl("javascript:clicks()"), reports the map's point (where the page was centred)
 * as getLoc("lat/lng/address").
 */
@Implements(WebView.class)
public class MapPage extends ShadowWebView {
    private String page = "";
    private Map<String, String> form = Map.of();

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        page = url;
        form = StandInServer.form(new String(postData, UTF_8));
        if (safeZoneMap()) {
            bridge("wait");
            bridge("complete");
        }
    }

    @Implementation
    @Override
    protected void loadUrl(String url) {
        super.loadUrl(url);
        if (safeZoneMap() && url.equals("javascript:clicks()")) {
            String lat = posted("latitude"), lng = posted("longitude");
            bridge(lat + "/" + lng + "/" + lat + ", " + lng);
        }
    }

    /** The page last posted to, "" before any. */
    public String postedPage() {
        return page;
    }

    /** A field of the form last posted, "" when it has none. */
    public String posted(String name) {
        return form.getOrDefault(name, "");
    }

    private boolean safeZoneMap() {
        return page.endsWith("/safezonemap.php");
    }

    /** The page's script calls the bridge; its calls reach the app after the current step. */
    private void bridge(String arg) {
        Object bridge = getJavascriptInterface("zallavio");
        if (bridge == null) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                Method getLoc = bridge.getClass().getMethod("getLoc", String.class);
                getLoc.setAccessible(true);
                getLoc.invoke(bridge, arg);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
