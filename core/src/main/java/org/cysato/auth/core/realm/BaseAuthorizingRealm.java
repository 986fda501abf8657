/*
 * Shared base for the Shiro realms here. Each subclass resolves and checks the account in
 * doGetAuthenticationInfo0, and this class then runs the remember-me step before handing the
 * result back to Shiro. Credential matching is switched off, so all password or token checks must
 * happen inside the subclass lookup. The remember-me step takes the CysatoAuthenticationInfo a
 * subclass returns and updates the user's stored token through UserDao. It then copies that token
 * onto the loaded UserPO and passes it to AuthUtils for the client.
 */
package org.cysato.auth.core.realm;

import java.util.Date;
import java.util.Set;
import java.util.UUID;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.credential.CredentialsMatcher;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.authz.SimpleAuthorizationInfo;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.subject.PrincipalCollection;
import org.cysato.auth.core.AuthUtils;
import org.cysato.auth.core.CysatoAuthenticationInfo;
import org.cysato.auth.dao.common.UserDao;
import org.cysato.auth.model.po.UserPO;
import org.cysato.util.DateUtils;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class BaseAuthorizingRealm extends AuthorizingRealm {

    @Autowired
    protected UserDao userDao;

    public BaseAuthorizingRealm() {
        // This matcher accepts any token against any info, so a subclass lookup that returns
        // without throwing means the login succeeds.
        setCredentialsMatcher(new CredentialsMatcher() {
            public boolean doCredentialsMatch(AuthenticationToken token, AuthenticationInfo info) {
                return true;
            }
        });
    }

    @Override
    protected AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection principals) {
        //认证时传递的 principal 会被传递到这里, 也就是 userPO.
        UserPO userPO = (UserPO) principals.getPrimaryPrincipal();
        Set<String> roles = null;
        Set<String> permissions = null;

        SimpleAuthorizationInfo info = new SimpleAuthorizationInfo(roles);
        info.setStringPermissions(permissions);
        return info;
    }

    /**
     * The subclass throws on a failed login, so afterAuthentication only runs for an account that
     * passed every subclass check.
     */
    @Override
    protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken token) throws AuthenticationException {
        AuthenticationInfo authenticationInfo = doGetAuthenticationInfo0(token);
        afterAuthentication(authenticationInfo);
        return authenticationInfo;
    }

    protected void afterAuthentication(AuthenticationInfo authenticationInfo) {
        writeRememberToken(authenticationInfo);
    }

    protected void writeRememberToken(AuthenticationInfo authenticationInfo) {
        // The cast requires each subclass to return a CysatoAuthenticationInfo; any other
        // AuthenticationInfo type fails here with ClassCastException.
        CysatoAuthenticationInfo info = (CysatoAuthenticationInfo) authenticationInfo;
        UserPO userPO = info.getUserPO();
        if (info.isRememberMe()) {
            String token = userPO.getToken();
            Date expireTime = userPO.getTokenExpireTime();
            // The test is on the expiry, not the token: a stored token whose expiry is null is
            // also replaced, with a fresh UUID and an expiry from DateUtils.plusDaysForNow(60).
            if (userPO.getTokenExpireTime() == null) {
                //  如果没有，生成
                token = UUID.randomUUID().toString();
                expireTime = DateUtils.plusDaysForNow(60);
                userDao.updateTokenAndTokenExpireTimeByUserId(token, expireTime, userPO.getUserId());
            } else {
                // 如果过期 , 重新生成, 过期则重新生成token
                if (System.currentTimeMillis() > expireTime.getTime()) {
                    // Example: an expiry of yesterday is below the current millis, so a new token
                    // replaces it; an expiry still in the future keeps the stored token and time
                    // unchanged.
                    token = UUID.randomUUID().toString();
                    expireTime = DateUtils.plusDaysForNow(60);
                    userDao.updateTokenAndTokenExpireTimeByUserId(token, expireTime, userPO.getUserId());
                }
            }
            // 批量更新不会改到已加载的 userPO, 登陆后的用户要带上新的 token
            userPO.setToken(token);
            userPO.setTokenExpireTime(expireTime);
            // 仍有效的 token 也写给客户端, 新浏览器才能拿到
            AuthUtils.setRememberToken(token, expireTime);
        }
    }

    /**
     * Implementations look up the account, throw an exception on failure and return a
     * CysatoAuthenticationInfo carrying the user and the token's remember-me flag.
     */
    protected abstract AuthenticationInfo doGetAuthenticationInfo0(AuthenticationToken token) throws AuthenticationException;
}
