package org.cysato.auth.core;

/**
 * 请求来源: js 应用 (ajax) 或浏览器
 */
public enum RequestTypeEnum {
    JS_APP,
    BROWSER
}
