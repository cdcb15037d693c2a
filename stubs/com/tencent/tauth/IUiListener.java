/*
 * Stand-in for the QQ open SDK's (com.tencent.tauth) result listener, which no registry here
 * serves. Only the members the app calls.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
