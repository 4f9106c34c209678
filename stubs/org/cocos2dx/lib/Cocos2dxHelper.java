package org.cocos2dx.lib;

import android.util.Log;

/** Stand-in for the Cocos2d-x engine's helper: the device's MAC address and the advertising id. */
public class Cocos2dxHelper {

    public static String macAddress;

    /** Hands the advertising id to the engine; here it is logged. */
    public static void setAdId(String adId) {
        Log.i("Cocos2dxHelper", "adId " + adId);
    }
}
