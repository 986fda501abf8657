/*
 * Declares storage operations for user records: lookups by openid, by account or phone number, and
 * by token, plus saving a user and updating a user's token and expiry time.
 */
package org.cysato.auth.dao.common;

import java.util.Date;
import java.util.List;

import org.cysato.auth.model.po.UserPO;

public interface UserDao {
    UserPO findByOpenid(String openid);

    List<UserPO> findByAccountOrTel(String account, String tel);

    UserPO save(UserPO userPO);

    void updateTokenAndTokenExpireTimeByUserId(String token, Date tokenExpireTime, Long userId);

    UserPO findByToken(String token);
}
