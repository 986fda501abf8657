/*
 * Holds the openid, nickname and avatar URL that a WeChat client posts as the JSON body of
 * /wx/login, bound by field name. The tests expect a null body or a missing openid to be refused.
 */
package org.cysato.auth.model.dto;

/**
 * 微信登陆时客户端传来的用户信息
 */
public class WxUserInfoDTO {

    private String openid;

    private String nickName;

    private String avatarUrl;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
