/*
 * Starts the whole example on an in-memory H2 database and tests it in two ways. MockMvc requests
 * go through the Shiro filters to cover form, openid, token and WeChat logins, rememberMe cookies,
 * and JSON versus redirect answers. Direct calls to the realms, the DAO and the login service
 * check each refusal. All tests share one database, so each uses its own account names. A reused
 * MockHttpSession carries the login state from one request to the next.
 */
package org.cysato.auth.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import java.util.Arrays;
import java.util.Date;

import javax.servlet.http.Cookie;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.CredentialsException;
import org.apache.shiro.authc.DisabledAccountException;
import org.apache.shiro.authc.ExpiredCredentialsException;
import org.apache.shiro.authc.LockedAccountException;
import org.apache.shiro.authc.UnknownAccountException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.realm.AuthenticatingRealm;
import org.cysato.auth.core.realm.OpenidRealm;
import org.cysato.auth.core.realm.TokenRealm;
import org.cysato.auth.core.realm.UsernamePasswordRealm;
import org.cysato.auth.core.realm.token.OpenidToken;
import org.cysato.auth.core.realm.token.TicketToken;
import org.cysato.auth.core.service.CysatoLoginService;
import org.cysato.auth.dao.common.UserDao;
import org.cysato.auth.model.dto.WxUserInfoDTO;
import org.cysato.auth.model.po.UserPO;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

import com.fasterxml.jackson.databind.ObjectMapper;

@SpringBootTest(properties = "spring.datasource.url=jdbc:h2:mem:example")
@AutoConfigureMockMvc
class ExampleApplicationTests {

    /**
     * Milliseconds per day, as a long. The L keeps expireInDays * DAY in long range: 30 days is
     * 2,592,000,000 ms, which is above Integer.MAX_VALUE.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    /**
     * The body the filters send to an ajax caller that is not logged in. It is compared as JSON,
     * so field order and spacing don't matter.
     */
    private static final String JS_APP_ANSWER = "{\"code\":401,\"msg\":\"未登陆\"}";

    @Autowired
    private MockMvc mvc;

    @Autowired
    private ObjectMapper objectMapper;

    @Autowired
    private UserDao userDao;

    @Autowired
    private UsernamePasswordRealm usernamePasswordRealm;

    @Autowired
    private OpenidRealm openidRealm;

    @Autowired
    private TokenRealm tokenRealm;

    @Autowired
    private CysatoLoginService cysatoLoginService;

    @Test
    void passwordLoginByAccountOrTel() throws Exception {
        // Seeds one user, so logging in with the account and with the tel must both give the same
        // user.
        user("ann", "ann-tel", null, null);
        for (String username : new String[] {"ann", "ann-tel"}) {
            // A fresh session for each name, so the second login can't reuse the first one's
            // session.
            MockHttpSession session = new MockHttpSession();
            passwordLogin(session, username, false).andExpect(redirectedUrl("/me"));
            assertEquals("ann", me(session).getAccount());
        }
    }

    @Test
    void openidAndTokenLogin() throws Exception {
        user("bob", "bob-tel", "t-bob", 5);
        // No rememberMe parameter is sent, so it binds as false. The openid o-bob comes from the
        // user helper's "o-" + account rule.
        assertEquals("bob", read(mvc.perform(post("/openid/login").param("openid", "o-bob"))).getAccount());
        assertEquals("bob", read(mvc.perform(post("/token/login").param("token", "t-bob"))).getAccount());
    }

    @Test
    void wxLoginSignsUpThenRenewsToken() throws Exception {
        String json = "{\"openid\":\"wx-cat\",\"nickName\":\"Cat\",\"avatarUrl\":\"cat.png\"}";
        // No user has openid wx-cat yet, so this first call signs one up from the posted profile.
        UserPO first = read(mvc.perform(post("/wx/login").contentType("application/json").content(json)));
        assertEquals("Cat", first.getNickName());
        assertEquals("cat.png", first.getHeadImg());
        assertEquals(true, first.isEnable());
        assertNotNull(first.getCreateTime());
        assertNotNull(first.getUpdateTime());
        assertValidForDays(30, first.getTokenExpireTime());

        // The second call finds the same user and issues a new token instead of reusing the first.
        UserPO second = read(mvc.perform(post("/wx/login").contentType("application/json").content(json)));
        assertEquals(first.getUserId(), second.getUserId());
        assertNotEquals(first.getToken(), second.getToken());
        UserPO stored = userDao.findByOpenid("wx-cat");
        assertEquals(second.getToken(), stored.getToken());
        assertValidForDays(30, stored.getTokenExpireTime());
    }

    @Test
    void rememberMeRenewsMissingOrExpiredTokenAndKeepsValidOne() throws Exception {
        // dan has no token, and eve's token expired a day ago. Each must get a new 60-day token
        // from a rememberMe login.
        user("dan", "dan-tel", null, null);
        user("eve", "eve-tel", "t-eve", -1);
        for (String account : new String[] {"dan", "eve"}) {
            MockHttpSession session = new MockHttpSession();
            // The token cookie comes from setRememberToken and must match the token stored for
            // this user.
            String token = passwordLogin(session, account, true).andReturn().getResponse().getCookie("token").getValue();
            UserPO stored = userDao.findByToken(token);
            assertEquals(account, stored.getAccount());
            assertValidForDays(60, stored.getTokenExpireTime());
            assertEquals(token, me(session).getToken());
        }

        // fay's token is still valid for 10 days, so a rememberMe login keeps it instead of
        // renewing it.
        user("fay", "fay-tel", "t-fay", 10);
        MockHttpSession session = new MockHttpSession();
        assertEquals("t-fay", passwordLogin(session, "fay", true).andReturn().getResponse().getCookie("token").getValue());
        assertEquals("t-fay", me(session).getToken());
        assertEquals("fay", userDao.findByToken("t-fay").getAccount());
    }

    @Test
    void filtersAnswerJsonToJsAppAndRedirectBrowser() throws Exception {
        // Both the authc-guarded catch-all and the user-guarded /me answer JSON 401 to ajax and
        // redirect browsers to /login.
        for (String path : new String[] {"/other", "/me"}) {
            mvc.perform(get(path).header("X-Requested-With", "XMLHttpRequest")).andExpect(content().json(JS_APP_ANSWER));
            mvc.perform(get(path)).andExpect(redirectedUrl("/login"));
        }
    }

    @Test
    void rememberedUserPassesUserFilterOnly() throws Exception {
        user("gus", "gus-tel", null, null);
        MockHttpServletResponse response = passwordLogin(new MockHttpSession(), "gus", true).andReturn().getResponse();
        // The login may set rememberMe more than once (a deleteMe cookie before the value), so the
        // last cookie is kept.
        Cookie rememberMe = Arrays.stream(response.getCookies())
                .filter(cookie -> cookie.getName().equals("rememberMe")).reduce((first, last) -> last).get();
        // No session here: the cookie alone passes the user filter on /me but not the authc filter
        // on other paths.
        assertEquals("gus", read(mvc.perform(get("/me").cookie(rememberMe))).getAccount());
        mvc.perform(get("/other").cookie(rememberMe)).andExpect(redirectedUrl("/login"));
    }

    @Test
    void userStoreUpdatesTokenOutsideTransaction() {
        UserPO user = user("hal", "hal-tel", "t-hal", 1);
        // The update runs with no test transaction open, and later finds must still see it: the
        // new token matches hal and the old one matches no one.
        userDao.updateTokenAndTokenExpireTimeByUserId("t-hal-2", new Date(), user.getUserId());
        assertEquals(user.getUserId(), userDao.findByToken("t-hal-2").getUserId());
        assertNull(userDao.findByToken("t-hal"));
        // Passing the same value for account and tel still returns hal only once.
        assertEquals(1, userDao.findByAccountOrTel("hal-tel", "hal-tel").size());
    }

    @Test
    void passwordRealmRefusals() {
        user("ida", "ida-tel", null, null);
        // jon's tel equals ida's account, so the name "ida" matches two users and is refused as an
        // unknown account.
        user("jon", "ida", null, null);
        disable(user("kim", "kim-tel", null, null));
        refused(UnknownAccountException.class, usernamePasswordRealm, new UsernamePasswordToken("nobody", "pw"));
        refused(UnknownAccountException.class, usernamePasswordRealm, new UsernamePasswordToken("ida", "pw"));
        // A disabled user gets LockedAccountException. An empty password gets a plain
        // AuthenticationException and a wrong one gets CredentialsException.
        refused(LockedAccountException.class, usernamePasswordRealm, new UsernamePasswordToken("kim", "pw"));
        refused(AuthenticationException.class, usernamePasswordRealm, new UsernamePasswordToken("jon", ""));
        refused(CredentialsException.class, usernamePasswordRealm, new UsernamePasswordToken("jon", "wrong"));
    }

    @Test
    void openidRealmRefusals() {
        disable(user("lea", "lea-tel", null, null));
        // A blank openid gets a plain AuthenticationException, while a blank token below gets
        // IllegalArgumentException.
        refused(AuthenticationException.class, openidRealm, new OpenidToken(" ", false));
        refused(UnknownAccountException.class, openidRealm, new OpenidToken("o-nobody", false));
        refused(DisabledAccountException.class, openidRealm, new OpenidToken("o-lea", false));
    }

    @Test
    void tokenRealmRefusals() {
        disable(user("max", "max-tel", "t-max", 5));
        // ned has a token but no expiry, which ends in a bare RuntimeException; oli's token
        // expired a day ago.
        user("ned", "ned-tel", "t-ned", null);
        user("oli", "oli-tel", "t-oli", -1);
        refused(IllegalArgumentException.class, tokenRealm, new TicketToken(" ", false));
        refused(UnknownAccountException.class, tokenRealm, new TicketToken("t-nobody", false));
        refused(DisabledAccountException.class, tokenRealm, new TicketToken("t-max", false));
        refused(RuntimeException.class, tokenRealm, new TicketToken("t-ned", false));
        refused(ExpiredCredentialsException.class, tokenRealm, new TicketToken("t-oli", false));
    }

    @Test
    void wxLoginRefusesMissingBodyOrEmptyOpenid() {
        // Both the null case and the DTO without an openid fail the service's argument checks.
        assertThrows(IllegalArgumentException.class, () -> cysatoLoginService.login(null));
        assertThrows(IllegalArgumentException.class, () -> cysatoLoginService.login(new WxUserInfoDTO()));
    }

    /**
     * Saves an enabled user with password "pw" and openid "o-" + account. expireInDays counts from
     * now, can be negative for an expiry in the past, and null leaves the expiry unset. Returns
     * the saved entity with its generated id.
     */
    private UserPO user(String account, String tel, String token, Integer expireInDays) {
        UserPO user = new UserPO();
        user.setAccount(account);
        user.setTel(tel);
        user.setPassword("pw");
        user.setOpenid("o-" + account);
        user.setToken(token);
        user.setTokenExpireTime(expireInDays == null ? null : new Date(System.currentTimeMillis() + expireInDays * DAY));
        user.setEnable(true);
        return userDao.save(user);
    }

    /**
     * Saving the same entity again with its id updates the row instead of inserting a new one.
     */
    private void disable(UserPO user) {
        user.setEnable(false);
        userDao.save(user);
    }

    /**
     * Sends the form fields the authc filter reads. The session links this login to later me()
     * calls.
     */
    private ResultActions passwordLogin(MockHttpSession session, String username, boolean rememberMe) throws Exception {
        return mvc.perform(post("/login").session(session).param("username", username).param("password", "pw")
                .param("rememberMe", String.valueOf(rememberMe)));
    }

    private UserPO me(MockHttpSession session) throws Exception {
        return read(mvc.perform(get("/me").session(session)));
    }

    private UserPO read(ResultActions result) throws Exception {
        return objectMapper.readValue(result.andReturn().getResponse().getContentAsString(), UserPO.class);
    }

    private static void refused(Class<?> expected, AuthenticatingRealm realm, AuthenticationToken token) {
        // The exact class is compared, so a subclass of the expected exception fails the check.
        // This is why some cases expect plain AuthenticationException or RuntimeException.
        assertEquals(expected, assertThrows(Exception.class, () -> realm.getAuthenticationInfo(token)).getClass());
    }

    private static void assertValidForDays(int days, Date expireTime) {
        // Allows one minute of difference between when the expiry was set and this check. For
        // example, 30 days means now + 2,592,000,000 ms, give or take 60,000.
        assertEquals(System.currentTimeMillis() + days * DAY, expireTime.getTime(), 60_000);
    }
}
