/*
 * Implements the UserDao operations by passing each call straight to the injected Spring Data
 * UserRepository and returning its result unchanged; the class keeps no state beyond that
 * repository.
 */
package org.cysato.auth.dao.jpa;

import java.util.Date;
import java.util.List;

import org.cysato.auth.dao.common.UserDao;
import org.cysato.auth.dao.jpa.repostory.UserRepository;
import org.cysato.auth.model.po.UserPO;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class UserDaoImpl implements UserDao {

    @Autowired
    private UserRepository userRepository;

    @Override
    public UserPO findByOpenid(String openid) {
        return userRepository.findByOpenid(openid);
    }

    @Override
    public List<UserPO> findByAccountOrTel(String account, String tel) {
        return userRepository.findByAccountOrTel(account, tel);
    }

    @Override
    public UserPO save(UserPO userPO) {
        return userRepository.save(userPO);
    }

    @Override
    public void updateTokenAndTokenExpireTimeByUserId(String token, Date tokenExpireTime, Long userId) {
        userRepository.updateTokenAndTokenExpireTimeByUserId(token, tokenExpireTime, userId);
    }

    @Override
    public UserPO findByToken(String token) {
        // Spring Data returns null when no user holds this token and throws if more than one does,
        // so tokens are expected to be unique.
        return userRepository.findByToken(token);
    }
}
