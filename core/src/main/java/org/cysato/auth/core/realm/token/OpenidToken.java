/*
 * Wraps one openid as a Shiro authentication token. The same string is returned as both principal
 * and credentials, and the remember-me flag set at construction is reported unchanged.
 */
package org.cysato.auth.core.realm.token;

import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.RememberMeAuthenticationToken;

/**
 * 用户的登录凭证 ， 即用户的openid
 * 此类的任务就是对用户登录的凭证进行封装
 */
public class OpenidToken implements AuthenticationToken, RememberMeAuthenticationToken {


    private String openid;

    private boolean rememberMe;

    public OpenidToken(String openid , boolean rememberMe) {
        this.openid = openid;
        this.rememberMe = rememberMe;
    }


    @Override
    public Object getPrincipal() {
        return this.openid;
    }

    /**
     * No separate secret is held, so the openid alone serves as the credential.
     */
    @Override
    public Object getCredentials() {
        return this.openid;
    }

    public String getOpenid() {
        return this.openid;
    }

    @Override
    public boolean isRememberMe() {
        return this.rememberMe;
    }

}
