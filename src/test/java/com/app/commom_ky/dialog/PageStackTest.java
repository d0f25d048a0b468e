/*
 * Checks ActivityDelegate's page stack. Each NamedPage puts one TextView showing its name into the
 * container, and shown concatenates the container's texts, so the result tells which pages are
 * attached. Pushing a page leaves only the new page in the container. Pressing back brings the
 * previous page back, and pressing back on the first page keeps that page.
 */
package com.app.commom_ky.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.commom_ky.AppContext;
import com.app.commom_ky.base.ActivityDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PageStackTest {

    /** A page that shows its name. */
    static class NamedPage extends BasePage {
        /**
         * The text this page shows, fixed when the page is built.
         */
        private final String name;

        NamedPage(DialogHost host, String name) {
            super(host);
            this.name = name;
        }

        @Override
        public void attach(ViewGroup container) {
            TextView text = new TextView(activity);
            text.setText(name);
            container.addView(text);
        }
    }

    private static String shown(ViewGroup container) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < container.getChildCount(); i++) {
            // Every child is cast to TextView, which holds because NamedPage adds nothing else.
            // Two attached pages would read "loginregister".
            names.append(((TextView) container.getChildAt(i)).getText());
        }
        return names.toString();
    }

    @Test
    public void pagesArePushedPoppedAndBackStopsAtTheFirst() {
        AppContext.context = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityDelegate dialog = new ActivityDelegate(activity);
        dialog.initPageStack();
        LinearLayout container = new LinearLayout(activity);

        NamedPage login = new NamedPage(dialog, "login");
        dialog.addPage(container, login);
        login.pushPage(new NamedPage(dialog, "register"));
        assertEquals("register", shown(container));

        // The first back pops register and attaches login again; the second back, with only login
        // left, changes nothing.
        dialog.onBackPressed();
        assertEquals("login", shown(container));
        dialog.onBackPressed();
        assertEquals("login", shown(container));
    }
}
