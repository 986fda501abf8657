/*
 * Logs a user in by openid alone, with no further secret checked. The openid must be non-blank and
 * match a stored user, and that user must be enabled.
 */
package org.cysato.auth.core.realm;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.DisabledAccountException;
import org.apache.shiro.authc.UnknownAccountException;
import org.cysato.auth.core.CysatoAuthenticationInfo;
import org.cysato.auth.core.realm.token.OpenidToken;
import org.cysato.auth.model.po.UserPO;
import org.cysato.util.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 凭证验证, 只要存在openid就可以登陆
 */
@Component
public class OpenidRealm extends BaseAuthorizingRealm {

    private static final Logger log = LoggerFactory.getLogger(OpenidRealm.class);

    @Override
    protected AuthenticationInfo doGetAuthenticationInfo0(AuthenticationToken token) throws AuthenticationException {
        // supports already limits Shiro to OpenidToken, so this check only guards direct calls.
        if (!(token instanceof OpenidToken)) {
            throw new AuthenticationException("不支持的认证方式 : " + token.getClass().getName());
        }
        OpenidToken openidToken = (OpenidToken) token;
        String openid = openidToken.getOpenid();
        if (StringUtils.isBlank(openid)) {
            throw new AuthenticationException("openid 为空");
        }

        // The exception type tells the caller why the login failed: UnknownAccountException when
        // no user matches, DisabledAccountException when the account is disabled.
        UserPO userPO = userDao.findByOpenid(openid);
        if (userPO == null) {
            throw new UnknownAccountException("账号不存在");
        }

        if (!userPO.isEnable()) {
            throw new DisabledAccountException("账号被禁用");
        }

        // The token's remember-me flag decides whether BaseAuthorizingRealm issues or refreshes
        // the stored token and writes it to the client.
        return new CysatoAuthenticationInfo(userPO, openidToken.isRememberMe());
    }

    @Override
    public boolean supports(AuthenticationToken token) {
        return token instanceof OpenidToken;
    }
}
