// Stand-in for React Native's OkHttpClientProvider (com.facebook.react:react-native), whose engine
// can't run on the JVM. Only the member the app calls: a fresh client with React Native's
// settings (no time-outs; callers set their own).
package com.facebook.react.modules.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkHttpClientProvider {

    public static OkHttpClient createClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(0, TimeUnit.MILLISECONDS)
                .readTimeout(0, TimeUnit.MILLISECONDS)
                .writeTimeout(0, TimeUnit.MILLISECONDS)
                .build();
    }
}
