/*
 * Tells ajax requests from browser requests by the X-Requested-With header, and sends the remember
 * token as a cookie on the response of the current Shiro subject.
 */
package org.cysato.auth.core;

import java.util.Date;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.web.util.WebUtils;

public class AuthUtils {

    /**
     * 带 X-Requested-With: XMLHttpRequest 的请求来自 js 应用, 其余来自浏览器
     */
    public static RequestTypeEnum getRequestType(HttpServletRequest request) {
        if ("XMLHttpRequest".equalsIgnoreCase(request.getHeader("X-Requested-With"))) {
            return RequestTypeEnum.JS_APP;
        }
        return RequestTypeEnum.BROWSER;
    }

    /**
     * 把 token 以 cookie 写给客户端, 有效到 expireTime
     */
    public static void setRememberToken(String token, Date expireTime) {
        HttpServletResponse response = WebUtils.getHttpResponse(SecurityUtils.getSubject());
        Cookie cookie = new Cookie("token", token);
        cookie.setPath("/");
        // Max age is the seconds left until expireTime: a 60-day expiry gives about 5,184,000. A
        // past expiry gives a negative age, which makes the cookie last only for the browser
        // session.
        cookie.setMaxAge((int) ((expireTime.getTime() - System.currentTimeMillis()) / 1000));
        response.addCookie(cookie);
    }
}
