/*
 * Connects the cocos2d-x game to Android services: Facebook login, binding, invites and sharing;
 * Google Play in-app billing through IabHelper; AppsFlyer tracking; and device and package
 * queries. The game's native code calls the static entry points, which pass the work to the single
 * activity stored in `instance`, often through `handler` after a 100 ms delay. Results go back to
 * native code through EGPSDKCallBack. For tag 103, three string fields are filled first and then
 * read by `doPayHandler` when it runs. A purchase moves from doPay to launchPurchaseFlow, then to
 * mPurchaseFinishedListener, consumeAsync and mConsumeFinishedListener, whose setWaitScreen tells
 * the game to close its loading indicator. onCreate must run first, since it sets `instance`,
 * `callbackManager` and `mHelper`.
 */
package com.solrarix.op.google8;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.solrarix.op.util.IabHelper;
import com.solrarix.op.util.IabResult;
import com.solrarix.op.util.Inventory;
import com.solrarix.op.util.Purchase;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.go3k.utilities.ZYWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pade.pg.gt.pac6.R;

public class opclient4android extends Cocos2dxActivity {

	static {
		// Runs when the class loads, so the native library is present before any native method
		// such as EGPSDKCallBack is called.
		System.loadLibrary("game");
	}


    private static final String TAG = "opclient4android";
    /**
     * Single path back into the game: a tag naming the event, a payload string and a status or
     * result code. It is called on the main thread by the 103 case of doPayHandler and also
     * directly from the billing listeners.
     */
    public static native void EGPSDKCallBack(String  sdkTag,String  callBackJson,String  resuCode);
    /**
     * IabHelper.handleActivityResult in onActivityResult uses this request code to recognise the
     * result of the purchase it launched.
     */
    static final int RC_REQUEST = 10001; 
    private static final int LOGIN_REQUEST = 100;
    CallbackManager callbackManager;
    /**
     * The login, bind, inviter and closeloading paths fill these three fields and then post a
     * message with what 103. The handler sends whatever values the fields hold when it runs, so a
     * later fill before then replaces an earlier one. The field named Message and the type
     * android.os.Message share a name; Java picks the type in `new Message()` and the field in
     * assignments.
     */
    private String Message        = "";//login:userId|token
    private String APIType     = "";//api type
    private String StatusMessage      = "";//status of the call
    private String curr_product_id ="";//current productid
    /**
     * The four share strings are written by shareFacebook just before the dialog is built.
     */
    private String captionString = "";
    private String desString = "";
    private String linkString = "";
    private String pictureString = "";
    ShareDialog shareDialog;
    GameRequestDialog requestDialog;

    /**
     * Set to true only by doThaiLogoutCallBack and never set back to false in this class.
     */
    private boolean is_logout = false;


    /**
     * Assigned in onCreate. Every static entry point dereferences getInstance(), so none of them
     * may be called before onCreate.
     */
    public static opclient4android instance;
	IabHelper mHelper;
    static String applicationName = "";

    /**
     * Returns the stored activity, or null if onCreate has not run yet.
     */
    public static opclient4android getInstance(){
        if ( instance != null )
            return instance;
        else
            return null;
    }
    @Override
    protected void onResume()  {
        super.onResume();
        // Reports an app activation to Facebook app events on each resume.
        AppEventsLogger.activateApp(this);
    }  
      
    @Override
    public void onDestroy() {
        super.onDestroy();
    }  
      
    @Override
    protected void onPause()  {
        super.onPause();
    }  
      
    @Override  
    protected void onCreate(Bundle savedInstanceState)   {
        super.onCreate( savedInstanceState );
        // Set before anything else so callbacks that call getInstance() find this activity.
        instance = this;
        LogoActivity.finishActivity();
        applicationName = this.getApplicationName();
        // The SDK is initialised before the CallbackManager and the dialogs that depend on it are
        // created.
        FacebookSdk.sdkInitialize(this.getApplicationContext());
        // One CallbackManager serves the game request dialog and the login manager;
        // onActivityResult forwards every result to it.
        callbackManager = CallbackManager.Factory.create();
        requestDialog = new GameRequestDialog(this);
        requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                // The request id is read but not passed anywhere.
                result.getRequestId();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
            }
        });

        shareDialog = new ShareDialog(this);
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult result) {
                        // Reads the token from the SDK's current session, not from `result`.
                        AccessToken aToken = AccessToken.getCurrentAccessToken();
                        if (aToken == null) {
                            complain("facebook login error. please try again!");
                        } else {
                            String user2send = aToken.getUserId();
                            String token = aToken.getToken();
                            // An empty user id or token sends nothing to the game.
                            if(user2send.isEmpty() || token.isEmpty()){

                            }
                            else{

                                // A user id of 123 with token abc gives the payload "123|abc",
                                // sent with tag signinsuccess and status login.
                                Message = user2send + "|" + token;
                                APIType = "signinsuccess";
                                StatusMessage = "login";
                                Message msg = new Message();
                                msg.what = 103;
                                getInstance().doPayHandler.sendMessage(msg);
                                // Only bindToFB sets the value "bind". signInToFB sets "login",
                                // and _login leaves whatever value was there before.
                                if(fbActionString == "bind"){
                                    // Graph GET on "me" with no parameters, used only to read the
                                    // user's display name.
                                    GraphRequest request = new GraphRequest(aToken, "me", null, HttpMethod.GET, new GraphRequest.Callback() {
                                        @Override
                                        public void onCompleted(GraphResponse response) {
                                            JSONObject jsonObject = response.getJSONObject();
                                            // A failed request has no object: no "bindsuccess" is sent.
                                            if (jsonObject == null) {
                                                return;
                                            }
                                            try {
                                                // A missing "name" key throws JSONException, so no
                                                // bindsuccess is sent.
                                                String userNameString = jsonObject.getString("name");
                                                AccessToken aToken = AccessToken.getCurrentAccessToken();
                                                if (aToken == null) {
                                                    complain("facebook login error. please try again!");
                                                } else {
                                                    String user2send = aToken.getUserId();
                                                    String token = aToken.getToken();
                                                    if(user2send.isEmpty() || token.isEmpty()){

                                                    }
                                                    else{

                                                        // Bind payload adds the name, for example
                                                        // "123|abc|Ann". A successful bind therefore sends
                                                        // two callbacks: signinsuccess first, then
                                                        // bindsuccess once the Graph request completes.
                                                        Message = user2send + "|" + token + "|" + userNameString;
                                                        APIType = "bindsuccess";
                                                        StatusMessage = "bind";
                                                        Message msg = new Message();
                                                        msg.what = 103;
                                                        getInstance().doPayHandler.sendMessage(msg);
                                                    }

                                                }

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    request.executeAsync();
                                }

                            }
                        }
                    }

                    @Override
                    public void onCancel() {

                        // Cancel and error send the same tag and status, so the game cannot tell
                        // them apart.
                        Message = "";
                        APIType = "fbloginfailed";
                        StatusMessage = "cancel";

                        Message msg = new Message();
                        msg.what = 103;
                        getInstance().doPayHandler.sendMessage(msg);
                    }

                    @Override
                    public void onError(FacebookException exception) {

                        Message = "";
                        APIType = "fbloginfailed";
                        StatusMessage = "cancel";

                        Message msg = new Message();
                        msg.what = 103;
                        getInstance().doPayHandler.sendMessage(msg);
                    }
                });


        // Runs on a background thread; the advertising id arrives in Cocos2dxHelper later, not by
        // the end of onCreate.
        tryGetADID(this);
        // Only writes the app's signing key hashes to the log.
        printHashKey();
        ZYWebView.setActivity(this);
        // IabHelper is built with the base64 public key from the string resource publish_key.
        String base64EncodedPublicKey = this.getString(R.string.publish_key);
        mHelper = new IabHelper(this, base64EncodedPublicKey);

        // Debug logging stays off in release builds.
        mHelper.enableDebugLogging(false);

        Log.d(TAG, "Starting setup.");
        // Setup finishes asynchronously. iap_is_ok becomes true only on success, and doPayInClient
        // and the 102 case check it before using the helper.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {

                } else {
            		iap_is_ok = true;
            	}
              
            }
        });
      
    }

	void setWaitScreen(boolean set) {
		// Ignores its argument and always sends the closeloading callback, whether the purchase,
		// consume or query succeeded or failed.
		EGPSDKCallBack("closeloading", "close circle loading response", "0");
	}

    void complain(String message) {
        Log.e(TAG, "**** OP-Client Error: " + message);
        // Shows the message in a dialog as well as logging it at error level.
        alert("Error: " + message);
    }

    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        bld.create().show();
    }

    private void facebookInvite()
    {
        // The invite always carries the same fixed message text.
        GameRequestContent content = new GameRequestContent.Builder().setMessage("Come play this level with me")
                .build();
        requestDialog.show(content);
    }

    public static void facebookInviteAndroid(){
        // Runs the invite 100 ms later on the looper that `handler` was bound to.
        handler.postDelayed(new Runnable() {

            public void run() {
                getInstance().facebookInvite();
            }
        }, 100);

    }


    public void _login(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
AccessToken.getCurrentAccessToken();
LoginManager
    .getInstance()
    .logInWithReadPermissions(instance, Arrays.asList("public_profile","email"));

            }
        });
    }

    public static void signIn(){
        getInstance()._login();
    }

    public void _logout(){
runOnUiThread(new Runnable() {
@Override
public void run() {
LoginManager.getInstance().logOut();
}
});
}

public static void signOut(){
    getInstance()._logout();
}

public static void doUserCenter(){

     // The posted runnable has an empty body, so this call has no effect.
     handler.postDelayed(new Runnable() {
  
                public void run() {

                }
            }, 100);

}

/**
 * Expects JSON such as {"ProductID":"pay1","Price":99,"Gold":100}. If parsing stops at a missing
 * or malformed key, the values read before it are kept and the rest stay "" or 0.
 */
public void doPayInClient(String payinfo){
  		String _productID = "";
		int _price = 0;
		int _gold = 0;
		
		try {
			JSONObject PayInfoData = new JSONObject(payinfo);

			_productID = PayInfoData.getString("ProductID");
			_price = PayInfoData.getInt("Price");
			_gold = PayInfoData.getInt("Gold");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Stored in fields so mPurchaseFinishedListener can compare the returned SKU against the
		// product that was requested.
		SKU_CURR_PRODUCTID = _productID;
		CURR_PRICE = _price;
		CURR_GOLD = _gold;
        
		if(getInstance()!= null){
			// Launches billing only when a product id was parsed and setup succeeded. Otherwise
			// the game gets closeloading through the 103 path, so its loading indicator is closed.
			if(SKU_CURR_PRODUCTID != "" && iap_is_ok){
				mHelper.launchPurchaseFlow(this, SKU_CURR_PRODUCTID,
					             RC_REQUEST, mPurchaseFinishedListener);
		    }
			else{

		        Message = "closeloading";
		        APIType = "closeloading";
		        StatusMessage = "closeloading1";
		        
		        Message msg = new Message();
		        msg.what = 103;
		        getInstance().doPayHandler.sendMessage(msg);
				
			}
		}

    }

    public static void doPay(String payinfo){
        getInstance().doPayInClient(payinfo);
    }


    public void consumption(){
    	// Consuming goes through doPayHandler (case 101), which consumes the purchase last stored
    	// in curr_purchase, if there is one.
    	Message msg = new Message();
    	msg.what = 101;

	    getInstance().doPayHandler.sendMessage(msg);
    }

    public static void consumePurchase(){
        getInstance().consumption();
    }

    public void queryInventoryInClient(){
    	// Case 102 of doPayHandler runs the inventory query; it does nothing if setup did not
    	// succeed.
    	Message msg = new Message();
    	msg.what = 102;

	    getInstance().doPayHandler.sendMessage(msg);
    	
    }
    
    public static void queryInventory(){
        getInstance().queryInventoryInClient();
    }
    
    private void registrationClient(String userId){
        // Sets the AppsFlyer user id before the event so the event is linked to that user.
        AppsFlyerLib.setAppUserId(userId);
        AppsFlyerLib.sendTrackingWithEvent(this.getApplicationContext(), "registration", userId);
    }
    
    public static void registrationAppsFlyer(String userId){
        getInstance().registrationClient(userId);
    }
    
    private void loginClient(String userId){
        AppsFlyerLib.setAppUserId(userId);
        AppsFlyerLib.sendTrackingWithEvent(this.getApplicationContext(), "login", userId);
    }
    
    public static void loginAppsFlyer(String userName){
        getInstance().loginClient(userName);
    }
    
    private void purchaseClient(String purchaseInfo){
        int money = 0;
        
        AppsFlyerLib.setCurrencyCode("THB");
        // `money` stays 0, so the event value is always the string "0".
        AppsFlyerLib.sendTrackingWithEvent(this.getApplicationContext(), "purchase", String.valueOf(money));
        
    }
    
    public static void purchaseAppsFlyer(String purchaseInfo){
        getInstance().purchaseClient(purchaseInfo);
    }
    
    private void openURLClient(String url){//注意这个openURL主要实现直接调用浏览器的功能。
        try{
            Uri uri = Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_VIEW,uri);
            
            // Any exception, for example a URL that no installed app can open, is caught and
            // logged.
            this.startActivity(it);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    
    public static void openURLAndroid(String url){
        getInstance().openURLClient(url);
    }

    public static void doThaiLogoutCallBack(){
        getInstance().is_logout = true;
    }

    @SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
    private void accessClipboard(String strToCopy){
        ClipboardManager clipboardManager = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
        // Uses the deprecated ClipboardManager.setText; the annotations above silence the lint and
        // compiler warnings about it.
        clipboardManager.setText(strToCopy);
    }
    
    public static void accessClipboardAndroid(final String strToCopy){
        handler.postDelayed(new Runnable() {
            
            public void run() {
                getInstance().accessClipboard(strToCopy);
            }
        }, 100);
    }
    
    private void pushNotice(final String contentString){
        
    }
    
    public static void pushNoticeAndroid(final String contentString){
    }
    
    private void cleanNotice(){

    }
    
    public static void cleanNoticeAndroid(){
    }
    
    private void flyerTrackEvent(String eventStr,String valueStr){
        try{
            // Tracking exceptions are caught so the game's call never fails because of tracking.
            AppsFlyerLib.sendTrackingWithEvent(this.getApplicationContext(), eventStr, valueStr);
        }catch(Exception e){
            e.printStackTrace();
        }
        
    }
    
    public static void flyerTrackEventAndroid(final String eventStr,final String valueStr){
        handler.postDelayed(new Runnable() {
            
            public void run() {
                getInstance().flyerTrackEvent(eventStr,valueStr);
            }
        }, 100);
    }
    
    private void shareFacebook(String captionStr,String desStr, String linkStr,String pictureStr){
        captionString = captionStr;
        desString = desStr;
        linkString = linkStr;
        pictureString = pictureStr;
        
    	// The dialog opens only if the installed Facebook components can show link content;
    	// otherwise nothing happens and nothing is reported to the game.
    	if (ShareDialog.canShow(ShareLinkContent.class)) {
    	    ShareLinkContent linkContent = new ShareLinkContent.Builder()
    	            .setContentTitle(captionStr)
    	            .setContentDescription(desStr)
    	            .setContentUrl(Uri.parse(linkString))
    	            .setImageUrl(Uri.parse(pictureString))
    	            .build();
    	    shareDialog.show(linkContent);
    	}
    }
    
    public static void shareFacebookAndroid(final String captionStr,final String desStr, final String linkStr,final String pictureStr){
    	
        handler.postDelayed(new Runnable() {
            
            public void run() {
                getInstance().shareFacebook(captionStr,desStr,linkStr,pictureStr);
            }
        }, 100);
        
    }
    
    public static String getMacAddressAndroid(){
    	// Fallback chain: the telephony device id first, then Settings.Secure.ANDROID_ID, then
    	// Cocos2dxHelper.macAddress, and finally "00000000" when all three are null or empty.
    	TelephonyManager tm = (TelephonyManager) getInstance().getSystemService(TELEPHONY_SERVICE);
    	String str2return = tm.getDeviceId();
    	if(str2return == null || str2return.isEmpty()){
    		str2return = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            if(str2return == null || str2return.isEmpty()){
                str2return = Cocos2dxHelper.macAddress;
                if(str2return == null || str2return.isEmpty()){
                    str2return = "00000000";
                }
            }
    	}
        return str2return;
    }
    
    public static String getDeviceNameAndroid(){
        // Returns the device model string from Build.MODEL.
        return Build.MODEL;
    }

    
    private void signInToFB(){
    	// Resets the action so the login callback skips the bind Graph request.
    	fbActionString = "login";
        AccessToken.getCurrentAccessToken();
        LoginManager
                .getInstance()
                .logInWithReadPermissions(instance, Arrays.asList("public_profile","email"));

    }
    
    public static void signInToFBAndroid(){
        handler.postDelayed(new Runnable() {
            
            public void run() {
                getInstance().signInToFB();
            }
        }, 100);
        
    }

    private void bindToFB(){
    	
    	// Makes the login callback follow sign-in with a Graph request for the user's name and a
    	// bindsuccess callback.
    	fbActionString = "bind";
    	
        AccessToken.getCurrentAccessToken();
        LoginManager
                        .getInstance()
                        .logInWithReadPermissions(instance,
        Arrays.asList("public_profile","email"));

    }
    
    public static void bindToFBAndroid(){
        handler.postDelayed(new Runnable() {
            
            public void run() {
                getInstance().bindToFB();
            }
        }, 100);
        
    }
    
    
    public static String getPackageNameAndroid(){
        // The package name is also logged under the OP_PAYMENTWALL tag.
        String packageNameString = getInstance().getPackageName();
        Log.d("OP_PAYMENTWALL",packageNameString);
        return packageNameString;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
        // Called for every result so Facebook login, share and request dialogs get their results
        // whether or not billing handled the request.
        callbackManager.onActivityResult(requestCode, resultCode, data);

    }
    
    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // Runs after the Play purchase UI returns.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (result.isFailure())
            {
            	// On failure the game only gets closeloading; no PurchaseFinished is sent.
            	setWaitScreen(false);
            	return;
            }

            // A purchase for a SKU other than the requested one returns without any callback to
            // the game.
            if (!purchase.getSku().equals(SKU_CURR_PRODUCTID)){
            	return;
            }

            // Each '+' in the signature becomes '_', so "ab+c" is sent as "ab_c".
            String signData = purchase.getSignature().replace('+', '_');
            // Payload order is the purchase's toString, the signature, the order id and the
            // requested SKU, separated by '|'.
            String transData = purchase.toString() + "|" + signData + "|" + purchase.getOrderId() +
					"|" + SKU_CURR_PRODUCTID;

			String resuCode = result.toString();
            
			EGPSDKCallBack("PurchaseFinished", transData,resuCode);
            
            // record the purchase
			curr_purchase = purchase;

			// Consumes right away; mConsumeFinishedListener then clears curr_purchase and closes
			// the loading indicator.
			mHelper.consumeAsync(curr_purchase, mConsumeFinishedListener);
        }
    };
	    
    // Listener that is called when the inventory call is done.
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
    	public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
    		if (result.isFailure()) {
    			return;
    		}
    		else{
                // Checks SKU_PRODUCTIDS in array order and reports only the first owned purchase
                // found, which is left in curr_purchase for a later consumePurchase (case 101).
                for (int i = 0; i < SKU_PRODUCTIDS.length; i++) {
                    String s = SKU_PRODUCTIDS[i];

                    if (inventory.hasPurchase(s))
                    {
                    	Purchase purchase = inventory.getPurchase(s);
                    	curr_purchase = purchase;
                    	
            			String signData = purchase.getSignature().replace('+', '_');

            			String transData = purchase.toString() + "|" + signData + "|" + purchase.getOrderId() +
            								"|" + purchase.getSku();
 	 	               // Here the SKU in the payload comes from the purchase itself, because no
 	 	               // product was requested.
 	 	               String resuCode =  result.toString();
            			EGPSDKCallBack("PurchaseFinished", transData,resuCode);
                       return;
                    }
                }
                // Reached only when no listed SKU is owned; the game gets closeloading only.
                setWaitScreen(false);
			}
		}
    };
    
    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            if (result.isSuccess()) {
                // successfully consumed
            	Log.d(TAG, "Consumption successful. Provisioning.");
            	// On success the purchase is cleared so a later 101 message finds nothing to
            	// consume. On failure it is kept, and setWaitScreen is called in both cases.
            	curr_purchase = null;
            }
            setWaitScreen(false);
        }
    };

    /**
     * Encodes each byte of the string's default-charset bytes as two uppercase hex digits, so "A"
     * (0x41) becomes "41".
     */
    public String str2HexStr(String str)
    {    
        char[] chars = "0123456789ABCDEF".toCharArray();    
        StringBuilder sb = new StringBuilder("");    
        byte[] bs = str.getBytes();    
        int bit;    
            
        for (int i = 0; i < bs.length; i++)
        {    
            // Masking with 0xf0 before the shift keeps negative bytes in range: byte 0xE9 (-23)
            // masks to 0xE0 and shifts to 14, giving 'E'.
            bit = (bs[i] & 0x0f0) >> 4;    
            sb.append(chars[bit]);    
            bit = bs[i] & 0x0f;    
            sb.append(chars[bit]);    
        }
        
        return sb.toString().trim();    
    }

    public void facebookRequest4InviterImpl(){

        AccessToken aToken = AccessToken.getCurrentAccessToken();

        if (aToken != null) {

            // Graph GET on <userId>/apprequests, the current user's app requests.
            GraphRequest graphRequest = new GraphRequest(aToken,aToken.getUserId()+"/apprequests",null, HttpMethod.GET,new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse response) {
                    String id2send = "";
                    String appIdString = FacebookSdk.getApplicationId();
                    // Starts at the current time and moves back each time an older request is
                    // found. Among requests from this app created before now, the earliest one
                    // wins.
                    Date priordate=new Date();

                    JSONArray responseaJsonArray = response.getJSONArray();
                    if(responseaJsonArray != null && responseaJsonArray.length() > 0){
                        for (int i = 0; i < responseaJsonArray.length(); i ++){
                            try {
                                JSONObject object = responseaJsonArray.getJSONObject(i);
                                // getJSONObject throws when "application" is missing, so such an
                                // entry falls into the catch and the loop moves on to the next
                                // entry.
                                JSONObject appInfo = object.getJSONObject("application");
                                if(appInfo != null){
                                    String idString =appInfo.getString("id");
                                    if(idString.equals(appIdString)){
                                        String dateString = object.getString("created_time");

                                        // Parses the created_time field; an entry whose date does
                                        // not parse is skipped through the ParseException catch.
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSz", Locale.CHINA);

                                        Date d = sdf.parse(dateString);

                                        boolean flag = d.before(priordate);//比较d是否在priordate之前，在之前true，不是false

                                        if (flag){//那么赋值数据
                                            // With requests created at 10:00 and 09:00, both
                                            // before now, the 09:00 request's from.id is the one
                                            // sent.
                                            priordate = d;
                                            JSONObject fromObject = object.getJSONObject("from");
                                            id2send = fromObject.getString("id");
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (ParseException e){
                                e.printStackTrace();
                            }
                        }

                        // Nothing is sent when no request from this app was found.
                        if(!id2send.isEmpty()){
                            Message = id2send;
                            APIType = "getfacebookinviter";
                            StatusMessage = "getinviter";

                            Message msg = new Message();
                            msg.what = 103;
                            getInstance().doPayHandler.sendMessage(msg);
                        }
                    }
                }
            });
            graphRequest.executeAsync();
        }
    }
    public static void facebookRequest4Inviter(){
   		 getInstance().facebookRequest4InviterImpl();
    }
    
    public void tryGetADID(Context context) {

        // A separate thread is used because AdvertisingIdClient.getAdvertisingIdInfo blocks and
        // may not run on the main thread.
        Thread thr = new Thread(new Runnable() {

                                    @Override
                                    public void run() {
                                        try {
                                            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                                            String sAdId = adInfo.getId();

                                            // Passes the advertising id to the native helper; when
                                            // any listed exception occurs, it is logged and
                                            // setAdId is not called.
                                            Cocos2dxHelper.setAdId(sAdId);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } catch (GooglePlayServicesNotAvailableException e) {
                                            e.printStackTrace();
                                        } catch (IllegalStateException e) {
                                            e.printStackTrace();
                                        } catch (GooglePlayServicesRepairableException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
        );
        thr.start();

    }

    public String   getApplicationName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        // Returns the application label from the PackageManager, cast to String.
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }


    public void printHashKey() {
        String packageNameString = getPackageName();
        try {
            PackageInfo info = getPackageManager().getPackageInfo(packageNameString, PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // For each signing certificate, logs a base64 SHA digest, the key-hash form that
                // Facebook app settings use. Lookup or algorithm exceptions are swallowed without
                // logging.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d(packageNameString + " |google8 TEMPTAGHASH KEY:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
    }

    /**
     * Created when the class initialises, so it is bound to the looper of the thread that loads
     * the class.
     */
    public static Handler handler = new Handler();

    /**
     * The order matters: the inventory listener reports the first owned SKU in this list.
     */
    private static final String[] SKU_PRODUCTIDS =
    {
		"com.pirateslegend.degp.pay1", 
		"com.pirateslegend.degp.pay2",
		"com.pirateslegend.degp.pay3",
		"com.pirateslegend.degp.pay4",
		"com.pirateslegend.degp.pay5",
		"com.pirateslegend.degp.pay6",
		"com.pirateslegend.degp.pay7"
    };
   
    /**
     * The purchase waiting to be consumed. It is set by the purchase and inventory listeners and
     * cleared after a successful consume.
     */
    Purchase curr_purchase;
    String SKU_CURR_PRODUCTID = "";
    int CURR_PRICE = 0;
    int CURR_GOLD = 0;
    
    private boolean iap_is_ok = false;
    
    /**
     * Read only by the login success callback to decide whether to run the bind step.
     */
    private String fbActionString = "login";
    
    /**
     * Created while the activity is constructed, so messages are handled on the main thread. Case
     * 101 consumes curr_purchase, case 102 queries inventory, and case 103 sends the three staged
     * strings to the game.
     */
    Handler doPayHandler = new Handler() {
        @Override  
        public void handleMessage(Message msg) {  
            switch (msg.what) {
	            case 101:
	            	

					// Nothing happens when there is no purchase left from a purchase or inventory
					// query.
					if (curr_purchase != null && mHelper != null){
			        	mHelper.consumeAsync(curr_purchase, mConsumeFinishedListener);
					}
	            	break;
	            	
	            case 102:

	            	if(mHelper != null && iap_is_ok)
	            		mHelper.queryInventoryAsync(mGotInventoryListener);
	            	break;
	            	
	            case 103:
	            	
	            	// The arguments are the current field values: APIType as the tag, Message as
	            	// the payload and StatusMessage as the code.
	            	EGPSDKCallBack(APIType, Message, StatusMessage);
	            	break;
            }    
          
            super.handleMessage(msg);  
        }  
    };
}
