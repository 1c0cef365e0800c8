/*
 * Declares the sign-in call a presenter makes, with the code used to build the sign-in url.
 */
package com.meizu.customizecenter.modules.integration.model;

public interface IIntegrationModel {
    void signIn(String code);
}
