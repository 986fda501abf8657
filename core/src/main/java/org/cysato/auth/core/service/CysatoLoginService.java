package org.cysato.auth.core.service;

import org.cysato.auth.model.dto.WxUserInfoDTO;
import org.cysato.auth.model.po.UserPO;

/**
 * 用于登录的服务
 * 1.判断用户是否存在
 * 2.不存在，注册新用户
 * 3.存在。更新token
 */
public interface CysatoLoginService {

    /**
     * 使用用户登录信息登录系统
     * @param wxUserInfoDTO 登录信息
     * @return 系统保存的用户信息
     */

    public UserPO login(WxUserInfoDTO wxUserInfoDTO);
}
