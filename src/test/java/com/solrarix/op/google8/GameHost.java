package com.solrarix.op.google8;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;

import com.android.vending.billing.PlayBillingService;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the host's part (the device's signing certificate and the Play Store's billing service),
 * starts the game from its launcher and reads what native code got.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHost {

    static final String CERTIFICATE = "30820122";

    final Application app = RuntimeEnvironment.getApplication();
    PlayBillingService store;
    LogoActivity logo;
    opclient4android game;

    /** Starts the app as the launcher does; playStore binds Google Play's billing service. */
    void launch(boolean playStore) {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .signatures = new Signature[] {new Signature(CERTIFICATE)};
        if (playStore) {
            store = new PlayBillingService(app);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                    new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                    new ComponentName("com.android.vending", "InAppBillingService"), store);
        }
        logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        game = Robolectric.buildActivity(opclient4android.class, shadowOf(logo).getNextStartedActivity()).setup().get();
        idle(0);
    }

    /** Plays the user on Google Play's purchase screen, which the stand-in answers. */
    void answerPurchaseScreen() {
        ShadowActivity.IntentSenderRequest asked = shadowOf(game).getLastIntentSenderRequest();
        Activity screen = Robolectric.buildActivity(PlayBillingService.PurchaseScreen.class,
                shadowOf(app).getNextStartedActivity()).create().get();
        shadowOf(game).callOnActivityResult(asked.requestCode, shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
        idle(0);
    }

    /** Runs what is due on the main thread within the next milliseconds. */
    static void idle(long milliseconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(milliseconds));
    }

    /** Waits, at most five seconds, for background work and what it posted to the main thread. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(0);
        }
        assertTrue(done.getAsBoolean());
    }

    static List<String> logged(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /** What native code got through EGPSDKCallBack, in order, as "tag [payload] code". */
    static List<String> callbacks() {
        return logged("EGPSDKCallBack");
    }
}
