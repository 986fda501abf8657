/*
 * Authentication result whose principal is the UserPO itself, under realm name "cysato" with null
 * credentials. It also keeps the login's rememberMe choice for code that runs after
 * authentication.
 */
package org.cysato.auth.core;

import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.cysato.auth.model.po.UserPO;

/**
 * 认证结果, principal 就是 userPO
 */
public class CysatoAuthenticationInfo extends SimpleAuthenticationInfo {

    private final UserPO userPO;

    private final boolean rememberMe;

    public CysatoAuthenticationInfo(UserPO userPO, boolean rememberMe) {
        super(userPO, null, "cysato");
        this.userPO = userPO;
        this.rememberMe = rememberMe;
    }

    public UserPO getUserPO() {
        return userPO;
    }

    public boolean isRememberMe() {
        return rememberMe;
    }
}
