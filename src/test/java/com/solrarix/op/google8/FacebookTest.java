/*
 * Exercises the game's Facebook calls: each one starts a screen for result, and answer plays that
 * screen back with the expected action and a chosen result. Sign-in, bind, sign-out, share, invite
 * and the inviter lookup are checked by the callbacks native code got, by the dialog intent's
 * extras or by the session token. GraphRequest.put sets the JSON that a graph path answers with.
 */
package com.solrarix.op.google8;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Facebook jobs; each test plays the Facebook app by answering what the game started. */
public class FacebookTest extends GameHost {

    @Before
    public void start() {
        launch(true);
    }

    /** Answers the Facebook app's screen that the game started last, with the action it expects. */
    private Intent answer(String action, int resultCode, Intent data) {
        // Takes the next activity started for result, checks its action, delivers the result, then
        // runs the main-thread work the result caused.
        ShadowActivity.IntentForResult asked = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(action, asked.intent.getAction());
        shadowOf(game).receiveResult(asked.intent, resultCode, data);
        idle(0);
        return asked.intent;
    }

    private void signInAs(String userId, String token) {
        answer(LoginManager.ACTION, Activity.RESULT_OK,
                new Intent().putExtra("user_id", userId).putExtra("access_token", token));
    }

    @Test
    public void signInReportsUserAndTokenAndFailuresReportCancel() {
        opclient4android.signIn();
        signInAs("42", "tok");
        // With no screen answered after signing in, this call is checked only by the cancelled
        // answer below: a cancelled screen and an OK result that carries an error both report
        // fbloginfailed with cancel.
        opclient4android.signInToFBAndroid();
        idle(100);
        answer(LoginManager.ACTION, Activity.RESULT_CANCELED, null);
        opclient4android.signIn();
        answer(LoginManager.ACTION, Activity.RESULT_OK, new Intent().putExtra("error", "no network"));
        assertEquals(asList("signinsuccess [42|tok] login", "fbloginfailed [] cancel", "fbloginfailed [] cancel"),
                callbacks());
    }

    @Test
    public void bindSignsInThenReportsTheUsersNameAndAFailedProfileRequestReportsNoBind() throws Exception {
        // Binding without a session signs in first, then reports the profile name read for user
        // 42; after signOut the bind as 43, with no profile set, ends after sign-in with no bind
        // callback.
        GraphRequest.put("42", new JSONObject().put("name", "Ann"));
        opclient4android.bindToFBAndroid();
        idle(100);
        signInAs("42", "tok");
        opclient4android.signOut();
        opclient4android.bindToFBAndroid();
        idle(100);
        signInAs("43", "tok3");
        assertEquals(asList("signinsuccess [42|tok] login", "bindsuccess [42|tok|Ann] bind",
                "signinsuccess [43|tok3] login"), callbacks());
    }

    @Test
    public void signOutEndsTheSession() {
        opclient4android.signIn();
        signInAs("42", "tok");
        opclient4android.signOut();
        // Signing out leaves no current access token.
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void shareShowsTheLinkInTheShareDialog() {
        opclient4android.shareFacebookAndroid("Title", "Text", "https://example.com/a", "https://example.com/p.png");
        idle(100);
        Intent shown = answer(ShareDialog.ACTION, Activity.RESULT_OK, new Intent());
        // The share call's title, text, link and image arrive as the dialog intent's title,
        // description, url and image extras.
        assertEquals(asList("Title", "Text", Uri.parse("https://example.com/a"), Uri.parse("https://example.com/p.png")),
                asList(shown.getStringExtra("title"), shown.getStringExtra("description"),
                        shown.getParcelableExtra("url", Uri.class), shown.getParcelableExtra("image", Uri.class)));
    }

    @Test
    public void inviteShowsTheGameRequestDialog() {
        opclient4android.facebookInviteAndroid();
        idle(100);
        Intent shown = answer(GameRequestDialog.ACTION, Activity.RESULT_OK, new Intent().putExtra("request", "r1"));
        assertEquals("Come play this level with me", shown.getStringExtra("message"));
    }

    /**
     * Builds one app request with the app id, creation time and sender id that the inviter lookup
     * reads.
     */
    private static JSONObject request(String appId, String createdTime, String from) throws Exception {
        return new JSONObject().put("application", new JSONObject().put("id", appId))
                .put("created_time", createdTime).put("from", new JSONObject().put("id", from));
    }

    @Test
    public void inviterIsTheSenderOfTheEarliestRequestForThisApp() throws Exception {
        String appId = FacebookSdk.getApplicationId();
        opclient4android.signIn();
        signInAs("42", "tok");
        // Of five requests, "999" belongs to another app and is passed over although it is
        // earliest, "yesterday" is not a parseable time, and 2019 precedes 2020 and 2999, so
        // sender 8 is reported.
        GraphRequest.put("42/apprequests", new JSONArray()
                .put(request(appId, "yesterday", "6"))
                .put(request(appId, "2020-03-01T10:00:00.000+0000", "7"))
                .put(request(appId, "2019-05-01T10:00:00.000+0000", "8"))
                .put(request("999", "2018-01-01T10:00:00.000+0000", "9"))
                .put(request(appId, "2999-01-01T10:00:00.000+0000", "10")));
        opclient4android.facebookRequest4Inviter();
        idle(0);
        // With only another app's request left, the second lookup sends no callback.
        GraphRequest.put("42/apprequests", new JSONArray().put(request("999", "2018-01-01T10:00:00.000+0000", "9")));
        opclient4android.facebookRequest4Inviter();
        idle(0);
        assertEquals(asList("signinsuccess [42|tok] login", "getfacebookinviter [8] getinviter"), callbacks());
    }
}
