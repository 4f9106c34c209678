package com.facebook.login;

import com.facebook.AccessToken;

/** Stand-in for the Facebook SDK: a successful sign-in and its token. */
public class LoginResult {

    public final AccessToken accessToken;

    LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }
}
