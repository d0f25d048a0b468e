/*
 * Checks KyWebActivity under Robolectric by opening it with a web_url extra and an optional
 * is_has_title flag. The test looks for the WebView inside the container, checks the URL it last
 * loaded and that JavaScript is on, presses back, and checks whether the header shows with and
 * without the flag. open builds and sets up the activity, and webView searches the view tree depth
 * first for the first WebView.
 */
package com.app.login_ky.ui.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.app.commom_ky.AppContext;
import com.app.commom_ky.utils.ResUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The in-SDK web page: KyWebActivity shows the page of web_url, with its header only when asked. */
@RunWith(RobolectricTestRunner.class)
public class KyWebActivityTest {

    private static KyWebActivity open(Boolean withTitle) {
        AppContext.context = RuntimeEnvironment.getApplication(); // as the SDK's init sets it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KyWebActivity.class)
                .putExtra("web_url", "https://notice.example/notice.html");
        // A null flag leaves the extra out, so the test sees what the activity does when
        // is_has_title is absent.
        if (withTitle != null) {
            intent.putExtra("is_has_title", withTitle);
        }
        return Robolectric.buildActivity(KyWebActivity.class, intent).setup().get();
    }

    private static WebView webView(View root) {
        if (root instanceof WebView) {
            return (WebView) root;
        }
        // For a leaf that is not a ViewGroup the loop condition fails at once, so null comes back
        // for it.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theUrlIsLoadedAndTheHeaderShownOnlyWhenAsked() {
        KyWebActivity page = open(true);
        assertEquals(View.VISIBLE, page.findViewById(ResUtil.getId("web_header_rl")).getVisibility());
        WebView web = webView(page.findViewById(ResUtil.getId("web_container_fl")));
        assertEquals("https://notice.example/notice.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        page.findViewById(ResUtil.getId("back_iv")).performClick();
        assertTrue(page.isFinishing());

        // This is a second, new activity, opened with no flag.
        assertEquals(View.GONE, open(null).findViewById(ResUtil.getId("web_header_rl")).getVisibility());
    }
}
