/*
 * Chooses the API host name once, when the class loads, by whether the test environment is active.
 */
package com.meizu.customizecenter.service;

import com.meizu.customizecenter.util.EnvUtil;

public class ApiHost {
    public static final String API_HOST = EnvUtil.isTestEnvironment()
            ? "test-api.example" : "api.example"; //测试地址  正式地址
}
