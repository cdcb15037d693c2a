/*
 * Stand-in for the QQ open SDK's (com.tencent.tauth) error, which no registry here serves. Only
 * the members the app calls.
 */
package com.tencent.tauth;

public class UiError {
    public String errorMessage;

    public UiError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
