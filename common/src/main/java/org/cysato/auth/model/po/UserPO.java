/*
 * JPA entity for one user row: login identifiers (account, tel, openid), a password, a remember
 * token with its expiry, an enable flag, and profile and audit fields. After login the same object
 * is the Shiro principal, which /me returns as JSON. It is Serializable because Shiro's rememberMe
 * cookie carries the principal in serialized form.
 */
package org.cysato.auth.model.po;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * 用户, 也是登陆后 shiro 的 principal (rememberMe 时会被序列化)
 */
@Entity
public class UserPO implements Serializable {

    /**
     * Changing this value makes rememberMe cookies written before the change fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The database generates this on insert, so userId stays null until the entity is saved.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long userId;

    /**
     * Password login matches the username against either account or tel. A name that matches two
     * users is refused as an unknown account.
     */
    private String account;

    private String tel;

    private String password;

    private String openid;

    private String token;

    /**
     * A null or past expiry makes token login fail. A rememberMe password login replaces either
     * with a 60-day token, and a WeChat login issues a 30-day one.
     */
    private Date tokenExpireTime;

    /**
     * When false, password, openid and token logins all refuse the account.
     */
    private boolean enable;

    private String headImg;

    private String nickName;

    private Date createTime;

    private Date updateTime;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Date getTokenExpireTime() {
        return tokenExpireTime;
    }

    public void setTokenExpireTime(Date tokenExpireTime) {
        this.tokenExpireTime = tokenExpireTime;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
