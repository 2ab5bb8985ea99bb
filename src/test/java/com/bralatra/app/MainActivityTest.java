/*
 * Launches the main activity under Robolectric, then fetches its start page by calling the
 * bridge's WebViewClient interception directly and checks the returned HTML.
 */
package com.bralatra.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import com.getcapacitor.Bridge;
import java.lang.reflect.Proxy;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchShowsTheWebApp() throws Exception {
        // Gives the shadowed WebView a current package with a version name before the activity is
        // built.
        PackageInfo webView = new PackageInfo();
        webView.versionName = "120.0";
        ShadowWebView.setCurrentWebViewPackage(webView);
        Bridge bridge = Robolectric.buildActivity(MainActivity.class).setup().get().getBridge();
        Uri loaded = Uri.parse(shadowOf(bridge.getWebView()).getLastLoadedUrl() + "/");
        // Only getUrl returns the loaded Uri; every other call gets an empty map, which fits
        // getRequestHeaders.
        Object request = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {WebResourceRequest.class},
            (p, m, a) -> m.getName().equals("getUrl") ? loaded : Map.of());
        String page = new String(bridge.getWebViewClient().shouldInterceptRequest(bridge.getWebView(), (WebResourceRequest) request)
            .getData().readAllBytes());
        // The served page must have a script element closing right before the title.
        assertTrue(page.contains("</script>\n<title>Bralatra</title>"));
    }
}
