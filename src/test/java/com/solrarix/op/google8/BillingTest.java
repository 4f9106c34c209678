/*
 * Drives the game's billing entry points with the billing service bound or not bound, and checks
 * in order the callbacks native code receives.
 */
package com.solrarix.op.google8;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import org.junit.Test;

/** Google Play billing jobs, against the Play Store's stand-in, which answers unpaid. */
public class BillingTest extends GameHost {

    /**
     * CLOSED is what a billing job that ran to an answer sends, paid or not; NOT_STARTED is what
     * doPay sends when no purchase screen starts.
     */
    private static final String CLOSED = "closeloading [close circle loading response] 0";
    private static final String NOT_STARTED = "closeloading [closeloading] closeloading1";

    /**
     * Builds the payment JSON doPay reads; the ProductID key supplies the SKU to buy.
     */
    private static String pay(String productId) {
        return "{\"ProductID\":\"" + productId + "\",\"Price\":30,\"Gold\":300}";
    }

    @Test
    public void withoutBillingServiceNoPurchaseStarts() {
        launch(false);
        opclient4android.doPay(pay("gold.pack"));
        idle(0);
        assertNull(shadowOf(game).getLastIntentSenderRequest());
        assertEquals(asList(NOT_STARTED), callbacks());
    }

    @Test
    public void unpaidPurchaseOnlyClosesLoadingAndNoProductIdStartsNone() {
        launch(true);
        opclient4android.doPay(pay("gold.pack"));
        answerPurchaseScreen();
        // Without ProductID no purchase starts, so NOT_STARTED follows the first job's CLOSED.
        opclient4android.doPay("{\"Price\":30,\"Gold\":300}");
        idle(0);
        assertEquals(asList(CLOSED, NOT_STARTED), callbacks());
    }

    @Test
    public void restoreReportsNothingOwnedAndRefusesUnverifiedPurchases() throws Exception {
        launch(true);
        // The SKU is read through reflection from the game's first listed product, so the one
        // marked paid is one the game sells.
        Field skus = opclient4android.class.getDeclaredField("SKU_PRODUCTIDS");
        skus.setAccessible(true);
        String sku = ((String[]) skus.get(null))[0];

        opclient4android.queryInventory();
        await(() -> callbacks().equals(asList(CLOSED)));

        // Paid, but Google Play's signature can't be verified without the app's key: refused.
        store.setPaid(sku);
        opclient4android.doPay(pay(sku));
        answerPurchaseScreen();
        opclient4android.queryInventory();
        await(() -> logged("IabHelper").size() == 2);
        idle(0);
        assertEquals(asList(CLOSED, CLOSED), callbacks());
    }

    @Test
    public void consumeWithNothingToConsumeDoesNothing() {
        launch(true);
        // With nothing owned, consuming sends no callback at all.
        opclient4android.consumePurchase();
        idle(0);
        assertEquals(emptyList(), callbacks());
    }
}
