/*
 * Logs a user in by account name or phone number plus password. The single username is matched
 * against both fields, and exactly one enabled user must be found. The given password must then
 * equal the stored one.
 */
package org.cysato.auth.core.realm;

import java.util.List;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.CredentialsException;
import org.apache.shiro.authc.LockedAccountException;
import org.apache.shiro.authc.UnknownAccountException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.cysato.auth.core.CysatoAuthenticationInfo;
import org.cysato.auth.model.po.UserPO;
import org.cysato.util.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 用户名、手机号、密码认证
 */
@Component
public class UsernamePasswordRealm extends BaseAuthorizingRealm {

    private static final Logger log = LoggerFactory.getLogger(UsernamePasswordRealm.class);

    /**
     * 此处进行身份验证操作  <br>
     * 如果认证通过就认为用户已经登陆
     * @param token
     * @throws AuthenticationException
     */
    @Override
    protected AuthenticationInfo doGetAuthenticationInfo0(AuthenticationToken token) throws AuthenticationException {
        // Null and non-UsernamePasswordToken inputs fail with plain runtime exceptions rather than
        // Shiro AuthenticationException subtypes.
        if (token == null) {
            throw new NullPointerException("token is null");
        }
        if (!(token instanceof UsernamePasswordToken)) {
            throw new RuntimeException("must be UsernamePasswordToken");
        }
        UsernamePasswordToken usernamePasswordToken = (UsernamePasswordToken) token;
        // Passing the username twice lets one input match either the account or the tel field.
        List<UserPO> userPOS = userDao.findByAccountOrTel(usernamePasswordToken.getUsername(), usernamePasswordToken.getUsername());
        if (userPOS == null || userPOS.size() == 0) {
            throw new UnknownAccountException("账号不存在");
        } else if (userPOS.size() > 1) {
            log.error("找到多个账号: " + usernamePasswordToken);
            throw new UnknownAccountException("找到多个账号");
        }
        UserPO userPO = userPOS.get(0);
        // A disabled user raises LockedAccountException here, whereas the other realms raise
        // DisabledAccountException.
        if (!userPO.isEnable()) {
            throw new LockedAccountException("账号已锁定");
        }
        String pwd = new String(usernamePasswordToken.getPassword());
        if (StringUtils.isEmpty(pwd)) {
            throw new AuthenticationException("密码为空");
        }
        // The password is compared by string equality with the stored value. Because the realm's
        // matcher accepts everything, this is the only password check.
        if (!pwd.equals(userPO.getPassword())) {
            throw new CredentialsException("密码错误");
        }

        return new CysatoAuthenticationInfo(userPO, usernamePasswordToken.isRememberMe());
    }

    @Override
    public boolean supports(AuthenticationToken token) {
        return token instanceof UsernamePasswordToken;
    }
}
