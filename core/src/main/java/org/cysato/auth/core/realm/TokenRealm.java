/*
 * Logs a user in with a previously issued remember token. The TicketToken's token is looked up
 * through UserDao, and the matching user must exist, be enabled and hold an unexpired token.
 */
package org.cysato.auth.core.realm;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.DisabledAccountException;
import org.apache.shiro.authc.ExpiredCredentialsException;
import org.apache.shiro.authc.UnknownAccountException;
import org.cysato.auth.core.CysatoAuthenticationInfo;
import org.cysato.auth.core.realm.token.TicketToken;
import org.cysato.auth.model.po.UserPO;
import org.cysato.util.Assert;
import org.springframework.stereotype.Component;

/**
 * token 认证
 */
@Component
public class TokenRealm extends BaseAuthorizingRealm {

    /**
     * Overrides Realm.supports without the annotation, so Shiro routes only TicketToken instances
     * to this realm.
     */
    public boolean supports(AuthenticationToken token) {
        //应用程序必须指示它们支持该令牌类型，如今是 Ticket Token
        return token instanceof TicketToken;
    }

    @Override
    protected AuthenticationInfo doGetAuthenticationInfo0(AuthenticationToken authenticationToken) throws AuthenticationException {
        if (!(authenticationToken instanceof TicketToken)) {
            throw new AuthenticationException("不支持的认证方式 : " + authenticationToken.getClass().getName());
        }

        TicketToken ticketToken = (TicketToken) authenticationToken;
        String token = ticketToken.getToken();

        Assert.assertNotBlank(token, "token is null");
        UserPO userPO = userDao.findByToken(token);
        if (userPO == null) {
            throw new UnknownAccountException("账号不存在");
        }

        if (!userPO.isEnable()) {
            throw new DisabledAccountException("账号被禁用");
        }
        // A matched token with no expiry raises a plain RuntimeException rather than a Shiro
        // AuthenticationException subtype.
        if (userPO.getTokenExpireTime() == null) {
            throw new RuntimeException("token 的过期时间不能为空");
        }

        // The comparison is strictly greater, so at exactly the expiry millisecond the token is
        // still accepted.
        if (System.currentTimeMillis() > userPO.getTokenExpireTime().getTime()) {
            throw new ExpiredCredentialsException("token 已过期");
        }

        // With remember-me set, the base class finds this token unexpired. It keeps the token and
        // writes the same token and expiry back to the client.
        return new CysatoAuthenticationInfo(userPO, ticketToken.isRememberMe());
    }
}
