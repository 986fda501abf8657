/*
 * Logs a user in by openid. It issues a fresh random token that is valid for 30 days. If the
 * openid is unknown it registers a new user, otherwise it stores the new token on the existing
 * user. It then runs a Shiro login with that openid inside the same transaction and returns the
 * subject's principal.
 */
package org.cysato.auth.core.service.impl;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.UUID;

import javax.transaction.Transactional;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.subject.Subject;
import org.cysato.auth.core.realm.token.OpenidToken;
import org.cysato.auth.core.service.CysatoLoginService;
import org.cysato.auth.dao.common.UserDao;
import org.cysato.auth.model.dto.WxUserInfoDTO;
import org.cysato.auth.model.po.UserPO;
import org.cysato.util.Assert;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CysatoLoginServiceImpl implements CysatoLoginService {

    private static final Logger log = LoggerFactory.getLogger(CysatoLoginServiceImpl.class);

    @Autowired
    private UserDao userDao;

    @Override
    @Transactional
    public UserPO login(WxUserInfoDTO wxUserInfoDTO) {
        Assert.assertNotNull(wxUserInfoDTO , "userInfo is null");
        Assert.assertNotEmpty(wxUserInfoDTO.getOpenid() , "openid is null");
        String token = UUID.randomUUID().toString();
        LocalDateTime localDateTime = LocalDateTime.now();
        localDateTime = localDateTime.plusDays(30);
        // The expiry is now plus 30 days in server local time, converted through the system
        // default zone; a login at noon on day 1 expires at noon on day 31.
        Date expireTime = Date.from(localDateTime.atZone(ZoneId.systemDefault()).toInstant());

        // 0. 获取用户信息
        UserPO user = userDao.findByOpenid(wxUserInfoDTO.getOpenid());

        // 1. 判断用户是否存在
        if (user == null) {
            // 2. 不存在，新建用户
            log.info("用户不存在，注册一个新用户 , openid: "+wxUserInfoDTO.getOpenid());
            user = new UserPO();
            user.setEnable(true);
            user.setHeadImg(wxUserInfoDTO.getAvatarUrl());
            user.setNickName(wxUserInfoDTO.getNickName());
            user.setOpenid(wxUserInfoDTO.getOpenid());
            user.setToken(token);
            user.setCreateTime(new Date());
            user.setUpdateTime(new Date());
            user.setTokenExpireTime(expireTime);
            userDao.save(user);
        }else{
            // 3. 用户存在，更新token
            user.setToken(token);
            user.setTokenExpireTime(expireTime);
            // Only the token and expiry are persisted for an existing user; nickname and avatar
            // from the request are not applied.
            userDao.updateTokenAndTokenExpireTimeByUserId(token,expireTime,user.getUserId());
        }

        // 4. 更新登录态
        // 使用普通的用户登录
        Subject subject = SecurityUtils.getSubject();
        // Remember-me is always requested for this login.
        subject.login(new OpenidToken(wxUserInfoDTO.getOpenid() , true));
        // The result is whatever principal the subject holds after login, cast to UserPO, not the
        // local user object.
        UserPO loginUser = (UserPO)subject.getPrincipal();
        /**
         * 登录失败时 subject.login 会抛出异常
         */
        return loginUser;
    }
}
