/*
 * Exposes the example's login and profile endpoints. WeChat login goes to the login service,
 * openid and token logins go through Shiro's Subject.login, and /me returns the current principal.
 * Refusals become a 401 Result, through the exception handler or, for failed form logins, through
 * the /login mapping.
 */
package org.cysato.auth.example;

import javax.servlet.http.HttpServletRequest;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.subject.Subject;
import org.cysato.auth.core.realm.token.OpenidToken;
import org.cysato.auth.core.realm.token.TicketToken;
import org.cysato.auth.core.service.CysatoLoginService;
import org.cysato.auth.model.dto.WxUserInfoDTO;
import org.cysato.auth.model.po.UserPO;
import org.cysato.spring.web.Result;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class ExampleController {

    @Autowired
    private CysatoLoginService cysatoLoginService;

    @PostMapping("/wx/login")
    public UserPO wxLogin(@RequestBody(required = false) WxUserInfoDTO wxUserInfoDTO) {
        return cysatoLoginService.login(wxUserInfoDTO);
    }

    @PostMapping("/openid/login")
    public Object openidLogin(String openid, boolean rememberMe) {
        return login(new OpenidToken(openid, rememberMe));
    }

    @PostMapping("/token/login")
    public Object tokenLogin(String token, boolean rememberMe) {
        return login(new TicketToken(token, rememberMe));
    }

    @GetMapping("/me")
    public Object me() {
        // This is reached only after the user filter passes, so the result is the UserPO from a
        // login or from a rememberMe cookie.
        return SecurityUtils.getSubject().getPrincipal();
    }

    /**
     * shiro 的表单登陆 (POST username, password, rememberMe) 失败时落在这里
     */
    @RequestMapping("/login")
    public Result loginPage(HttpServletRequest request) {
        // Shows whatever the form filter stored under shiroLoginFailure; when nothing was stored
        // the message reads "login: null".
        return new Result(401, "login: " + request.getAttribute("shiroLoginFailure"));
    }

    @ExceptionHandler({AuthenticationException.class, IllegalArgumentException.class})
    @ResponseStatus(HttpStatus.UNAUTHORIZED)
    public Result refused(Exception e) {
        return new Result(401, e.getMessage());
    }

    private Object login(AuthenticationToken token) {
        // Subject.login throws when the login is refused; on success the principal is the realm's
        // UserPO.
        Subject subject = SecurityUtils.getSubject();
        subject.login(token);
        return subject.getPrincipal();
    }
}
