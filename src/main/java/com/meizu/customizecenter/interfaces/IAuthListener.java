/*
 * Authentication callbacks that receive a token string on success or an int code on error.
 */
package com.meizu.customizecenter.interfaces;

public interface IAuthListener {
    public void onAuthSuccess(String token);
    public void onAuthError(int errorCode);
}
