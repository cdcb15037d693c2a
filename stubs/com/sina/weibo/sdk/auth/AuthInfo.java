/*
 * Stand-in for the Weibo SDK's (com.sina.weibo.sdk) app keys, which no registry here serves.
 * Only the members the app calls; WbSdk.install, its one reader, keeps nothing here.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
