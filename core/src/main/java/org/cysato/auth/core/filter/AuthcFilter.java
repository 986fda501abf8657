/*
 * Extends Shiro's form authentication filter for requests that are refused entry. If AuthUtils
 * classifies the request as JS_APP, the filter writes a 401 "未登陆" Result straight to the response.
 * Every other request falls through to the parent's form-login handling.
 */
package org.cysato.auth.core.filter;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.shiro.web.filter.authc.FormAuthenticationFilter;
import org.cysato.auth.core.AuthUtils;
import org.cysato.auth.core.RequestTypeEnum;
import org.cysato.spring.web.Result;
import org.cysato.util.web.HttpKit;

public class AuthcFilter extends FormAuthenticationFilter {

    @Override
    protected boolean onAccessDenied(ServletRequest req, ServletResponse res) throws Exception {
        HttpServletRequest request = (HttpServletRequest) req;
        HttpServletResponse response = (HttpServletResponse) res;
        RequestTypeEnum requestType = AuthUtils.getRequestType(request);
        if (RequestTypeEnum.JS_APP.equals(requestType)) {
            Result result = new Result(401, "未登陆");
            HttpKit.write(response, result);
            // Returning false tells Shiro this filter has already produced the response, so the
            // filter chain stops here.
            return false;
        }
        return super.onAccessDenied(request, response);
    }
}
