/*
 * Checks the launch path, the main menu and the screens and pages it opens, and what opening a
 * push notification starts. Most tests build a fresh main menu, click a button found by its label
 * or field, and read the next started intent, the latest toast or the latest dialog. The splash
 * test draws the progress dots into bitmaps to show that they move while the screen lives and stop
 * once it is destroyed. The notification tests feed an open result straight into OneSignal's
 * handler and check the intent that results for each kind of key.
 */
package coom.patcha.royal.marocccoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

/** The launch, the main menu and the screens it opens, and opened push notifications. */
public class MenuTest extends LudoTest {
    static final String PACKAGE = "coom.patcha.royal.marocccoo";

    static MainActivity menu() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static Bitmap picture(View view) {
        // The bitmap takes the view's laid-out size, so the view must already have been measured.
        Bitmap picture = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(picture));
        return picture;
    }

    // Job 1
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theLauncherOpensTheSplashWhoseDotsMoveThenTheMenuAfterFourSeconds() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(PACKAGE);
        assertEquals(SplashScreenActivity.class.getName(), launch.getComponent().getClassName());

        ActivityController<SplashScreenActivity> controller = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup();
        SplashScreenActivity splash = controller.get();
        int flags = splash.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // Takes the second child of the splash layout's root, which must be the dots view.
        View dots = ((ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        assertTrue(dots instanceof DotsProgressBar);
        Bitmap before = picture(dots);
        idle(300);
        assertFalse(before.sameAs(picture(dots)));

        // Together with the earlier 300 ms this makes the four seconds after which the menu opens
        // and the splash finishes.
        idle(3700);
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Destroying the screen should stop the dots, so two pictures taken 300 ms apart must be
        // the same.
        controller.destroy(); // the dots stop with their screen
        before = picture(dots);
        idle(300);
        assertTrue(before.sameAs(picture(dots)));
    }

    @Test
    public void backOnTheSplashCancelsTheMenuAndEndsTheApp() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        SecurityManager system = System.getSecurityManager();
        // Makes System.exit throw a SecurityException carrying its status instead of ending the
        // test JVM; the empty checkPermission lets every other check pass, and the original
        // manager is restored in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission permission) {
            }
        });
        try {
            splash.onBackPressed();
            fail("the app did not end");
        } catch (SecurityException exit) {
            // The message shows that the exit status was 0.
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(system);
        }
        assertTrue(splash.isFinishing());
        // Waiting past the four seconds shows that the pending switch to the menu was cancelled.
        idle(4000);
        assertNull(started());
    }

    // Job 2
    @Test
    public void onePlayerOpensTheSeatSetUpAtOnceWithNoAd() {
        find(menu(), "One Player").performClick();
        assertEquals(ChooseActivity.class.getName(), started().getComponent().getClassName());
    }

    // Job 12, without a saved game
    @Test
    public void resumeWithoutASavedGameSaysSo() {
        menu().resumeButton.performClick();
        assertEquals("You must play at least once to resume a game!", ShadowToast.getTextOfLatestToast());
        assertNull(started());
    }

    // Job 14
    @Test
    public void helpShowsTheRulesAndItsBackButtonClosesIt() {
        menu().helpButton.performClick();
        Intent help = started();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        HelpActivity rules = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
        assertTrue(find(rules, "Ludo Rules") != null);
        ViewGroup screen = (ViewGroup) ((ViewGroup) rules.findViewById(android.R.id.content)).getChildAt(0);
        // The screen root's first child is the back control that closes the rules.
        screen.getChildAt(0).performClick();
        assertTrue(rules.isFinishing());
    }

    PrivacyPolicyActivity privacy(NetworkInfo network) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Sets the network state the privacy screen sees when it opens; null stands for no active
        // network.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        MainActivity menu = menu();
        menu.privacyButton.performClick();
        return Robolectric.buildActivity(PrivacyPolicyActivity.class, started()).setup().get();
    }

    // Job 15
    @Test
    public void privacyShowsThePolicyOnlineAndTheBundledPageOffline() throws Exception {
        PrivacyPolicyActivity online = privacy(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WebView page = online.webView;
        assertEquals("http://apps.example/privacy.html", shadowOf(page).getLastLoadedUrl());
        assertTrue(online.loadingDialog.isShowing());
        // The client's page-finished callback is called by hand because no page really loads, and
        // it must hide the loading dialog.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertFalse(online.loadingDialog.isShowing());
        online.backButton.performClick();
        assertTrue(online.isFinishing());

        // With no network the bundled asset page loads and a toast asks for a connection.
        PrivacyPolicyActivity offline = privacy(null);
        assertEquals("file:///android_asset/Privacypolicy.html", shadowOf(offline.webView).getLastLoadedUrl());
        assertEquals("Please connect to internet!", ShadowToast.getTextOfLatestToast().trim());
        // Reads the bundled page itself to show that it exists and mentions privacy.
        assertTrue(new String(offline.getAssets().open("Privacypolicy.html").readAllBytes()).contains("Privacy"));
    }

    // Job 16
    @Test
    public void shareOffersAPlainTextMessageWithTheStoreLink() {
        find(menu(), "Share").performClick();
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a plain-text send intent whose text holds the store link for this
        // package.
        Intent message = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, message.getAction());
        assertEquals("text/plain", message.getType());
        assertTrue(message.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + PACKAGE));
    }

    // Job 17
    @Test
    public void rateAsksThenOpensTheStorePage() {
        MainActivity menu = menu();
        find(menu, "Rate").performClick();
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        // Declining closes the question and opens nothing.
        question.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(1);
        assertFalse(question.isShowing());
        assertNull(started());

        find(menu, "Rate").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(1);
        assertEquals("market://details?id=" + PACKAGE, started().getDataString());
    }

    // Job 18
    @Test
    public void exitClosesTheMenu() {
        MainActivity menu = menu();
        find(menu, "Exit").performClick();
        assertTrue(menu.isFinishing());
    }

    /** What opens when the push service hands MyApplication's handler an opened notification. */
    static Intent open(String customKey) throws Exception {
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.a = new OSNotification();
        result.a.d = new OSNotificationPayload();
        // The key goes into a JSON object under "customkey", and a null key leaves no JSON at all.
        result.a.d.d = customKey == null ? null : new JSONObject().put("customkey", customKey);
        result.b = new OSNotificationAction();
        result.b.a = OSNotificationAction.ActionType.Opened;
        OneSignal.notificationOpened(result);
        // Returns whatever the handler asked to start, or null when it started nothing.
        return started();
    }

    // Job 19
    @Test
    public void anOpenedNotificationOpensWhatItsKeyNames() throws Exception {
        // A key starting "url-" opens the store details page for the rest of the key, in a new
        // task that clears the old one.
        Intent store = open("url-com.example.game");
        assertEquals("http://play.google.com/store/apps/details?id=com.example.game", store.getDataString());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, store.getFlags());
        assertEquals("https://example.org/news", open("web https://example.org/news").getDataString());
        // Keys that name nothing to open, including a null key, bring the app up at its splash
        // screen.
        for (String key : new String[]{"none", "None", "something else", null})
            assertEquals(SplashScreenActivity.class.getName(), open(key).getComponent().getClassName());
        // "web" with nothing after it starts nothing.
        assertNull(open("web"));
    }
}
