/*
 * Stand-in for the QQ SDK's listener base (a sign-in service, not served here): ignores every
 * answer that a subclass does not take.
 */
package com.tencent.tauth;

public class DefaultUiListener implements IUiListener {
    @Override
    public void onComplete(Object response) {
    }

    @Override
    public void onError(UiError error) {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onWarning(int code) {
    }
}
