package org.cysato.auth.dao.jpa.repostory;

import java.util.Date;
import java.util.List;

import org.cysato.auth.model.po.UserPO;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public interface UserRepository extends JpaRepository<UserPO, Long> {
    List<UserPO> findByAccountOrTel(String account, String tel);
    UserPO findByOpenid(String openid);

    /**
     * Positional parameters bind by argument order. This bulk update runs in a transaction of its own
     * when none surrounds it, and bypasses loaded entities: the caller sets the new token on its own.
     */
    @Transactional
    @Modifying
    @Query("UPDATE UserPO u set u.token=?1 , u.tokenExpireTime=?2 where u.userId=?3")
    void updateTokenAndTokenExpireTimeByUserId(String token, Date tokenExpireTime, Long userId);

    UserPO findByToken(String token);
}
