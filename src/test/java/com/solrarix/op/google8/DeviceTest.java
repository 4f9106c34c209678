/*
 * Checks the game's static bridge calls for tracking, device identity, opening a URL and the
 * clipboard, against Robolectric shadows, after a full launch with the billing service bound.
 */
package com.solrarix.op.google8;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;

/** Tracking, device details, URLs and the clipboard. */
public class DeviceTest extends GameHost {

    @Before
    public void start() {
        launch(true);
    }

    @Test
    public void trackingSendsEachEventWithUserAndCurrency() {
        // The expected log shows registration and login both set the user, purchase logs 0
        // whatever its argument, and the THB currency appears from the purchase event on and stays
        // for later events.
        opclient4android.registrationAppsFlyer("u1");
        opclient4android.loginAppsFlyer("u2");
        opclient4android.purchaseAppsFlyer("ignored");
        opclient4android.flyerTrackEventAndroid("level", "5");
        idle(100);
        assertEquals(asList("registration=u1 user=u1 currency=null", "login=u2 user=u2 currency=null",
                "purchase=0 user=u2 currency=THB", "level=5 user=u2 currency=THB"), logged("AppsFlyer"));
    }

    @Test
    public void deviceIdFallsBackToAndroidIdThenMacAddressThenZeros() {
        // The permission is granted first, so reading the device id succeeds and the first
        // fallback step is not taken.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId("imei-1");
        String fromDevice = opclient4android.getMacAddressAndroid();
        // Each source is emptied in turn to reach the next: a null device id falls back to
        // ANDROID_ID, an empty ANDROID_ID to the engine's MAC address, and a null MAC to
        // "00000000".
        shadowOf(telephony).setDeviceId(null);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-1");
        String fromAndroidId = opclient4android.getMacAddressAndroid();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        Cocos2dxHelper.macAddress = "02:00:00:00:00:01";
        String fromEngine = opclient4android.getMacAddressAndroid();
        Cocos2dxHelper.macAddress = null;
        // The device name is Build.MODEL and the package name matches the R class's package.
        assertEquals(asList("imei-1", "android-1", "02:00:00:00:00:01", "00000000", Build.MODEL, "pade.pg.gt.pac6"),
                asList(fromDevice, fromAndroidId, fromEngine, opclient4android.getMacAddressAndroid(),
                        opclient4android.getDeviceNameAndroid(), opclient4android.getPackageNameAndroid()));
    }

    @Test
    public void openUrlViewsItAndCopyPutsTextOnTheClipboard() {
        // Opening a URL starts an ACTION_VIEW activity with that URI; idle(100) lets any
        // main-thread work due within 100 ms run before the clipboard is read.
        opclient4android.openURLAndroid("https://example.com/news");
        Intent opened = shadowOf(game).getNextStartedActivity();
        opclient4android.accessClipboardAndroid("CODE-1");
        idle(100);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(asList(Intent.ACTION_VIEW, Uri.parse("https://example.com/news"), "CODE-1"),
                asList(opened.getAction(), opened.getData(), clipboard.getText().toString()));
    }
}
