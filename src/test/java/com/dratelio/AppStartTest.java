/*
 * Robolectric tests of app start that run the splash screen, follow the screen it starts, and
 * check where a signed-out and a signed-in user land. One test also draws the sign-in screen into
 * a bitmap and writes it to target/start-screen.png, which relies on the native graphics mode for
 * real pixels. Each test starts the local test server through Jobs before any screen is built.
 */
package com.dratelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.dratelio.activities.DashboardActivity;
import com.dratelio.activities.SignInActivity;
import com.dratelio.activities.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** The start: the splash leads to sign-in (README's start command runs this class and writes the screen's picture). */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Before
    public void setUp() {
        Jobs.server();
    }

    private Intent afterSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advancing the main looper by 1.1 s of virtual time lets the splash's delayed work run;
        // afterSplash then checks that the splash finished itself, so back cannot return to it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Intent next = Jobs.next(splash);
        assertTrue(splash.isFinishing());
        return next;
    }

    @Test
    public void startsAtSignIn() throws Exception {
        Intent next = afterSplash();
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        SignInActivity screen = Jobs.open(next);
        View decor = screen.getWindow().getDecorView();
        String shown = Jobs.texts(decor);
        System.out.println("Screen: " + screen.getClass().getSimpleName() + "\n" + shown);
        // This only checks that some visible text contains "Sign"; the printed dump of every text
        // on screen shows what was there when the check fails.
        assertTrue(shown, shown.contains("Sign"));
        Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(picture));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void tokenBroadcastOpensTheNextScreenOnce() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The broadcast comes in while the splash's own delayed start is still pending; after
        // idling past both, exactly one screen must have been started, which the second, null read
        // of getNextStartedActivity proves.
        LocalBroadcastManager.getInstance(splash).sendBroadcast(new Intent("registrationComplete"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(SignInActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void signedInStartsAtDashboardWithDrawerAndTabs() throws Exception {
        // Storing the logged-in flag before the splash runs makes it start the dashboard instead
        // of sign-in.
        AppConfig.preferencePutBoolean(AppConfig.getContext().getString(R.string.preference_isloggedin), true);
        Intent next = afterSplash();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        DashboardActivity home = Jobs.open(next);
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        assertNotNull(drawer);
        TabLayout tabs = home.findViewById(R.id.dashboard_tabs);
        assertEquals(4, tabs.getTabCount());
    }
}
