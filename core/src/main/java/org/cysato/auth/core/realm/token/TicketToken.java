/*
 * Shiro token for token login: the token string serves as both principal and credentials. The
 * rememberMe flag tells Shiro whether to remember the identity after a successful login.
 * ExampleController builds one from the /token/login parameters.
 */
package org.cysato.auth.core.realm.token;

import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.RememberMeAuthenticationToken;

/**
 * 用户的登录凭证, 即用户的 token
 */
public class TicketToken implements AuthenticationToken, RememberMeAuthenticationToken {

    private String token;

    private boolean rememberMe;

    public TicketToken(String token, boolean rememberMe) {
        this.token = token;
        this.rememberMe = rememberMe;
    }

    @Override
    public Object getPrincipal() {
        return this.token;
    }

    @Override
    public Object getCredentials() {
        return this.token;
    }

    public String getToken() {
        return this.token;
    }

    @Override
    public boolean isRememberMe() {
        return this.rememberMe;
    }
}
