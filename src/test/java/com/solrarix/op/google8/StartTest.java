package com.solrarix.op.google8;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** The start: prints the log, native callbacks included, while the app comes up. */
public class StartTest extends GameHost {

    @Test
    public void launcherShowsLogoThenGameWithFacebookBillingAndKeyHash() throws Exception {
        ShadowLog.stream = System.out;
        try {
            launch(true);
            assertTrue(logo.isFinishing());
            assertEquals(asList("ywmKs+H40zxO8t+C8Pe6ANRlDDk=\n"),
                    logged(app.getPackageName() + " |google8 TEMPTAGHASH KEY:"));
            assertEquals(asList("activateApp " + app.getPackageName()), logged("AppEventsLogger"));
            await(() -> logged("Cocos2dxHelper").stream().anyMatch(line -> line.matches("adId [-0-9a-f]{36}")));

            // Billing is set up: a purchase reaches Google Play, whose answer reaches native code.
            opclient4android.doPay("{\"ProductID\":\"gold.pack\",\"Price\":30,\"Gold\":300}");
            answerPurchaseScreen();
            assertEquals(asList("closeloading [close circle loading response] 0"), callbacks());
        } finally {
            ShadowLog.stream = null;
        }
    }
}
