/*
 * Starts a Spring Boot application that scans the auth packages and hands every Realm bean to one
 * web security manager. It then builds the Shiro filter with its login URL, success URL and URL
 * chain.
 */
package org.cysato.auth.example;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.shiro.realm.Realm;
import org.apache.shiro.spring.web.ShiroFilterFactoryBean;
import org.apache.shiro.web.mgt.DefaultWebSecurityManager;
import org.cysato.auth.core.filter.AuthcFilter;
import org.cysato.auth.core.filter.UserFilter;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;

/**
 * 调用方示例: 扫描 org.cysato.auth, 把三个 realm 交给 shiro, 过滤链里使用 AuthcFilter 和 UserFilter
 */
@SpringBootApplication(scanBasePackages = "org.cysato.auth")
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    @Bean
    public DefaultWebSecurityManager securityManager(List<Realm> realms) {
        // With several realms, Shiro tries each realm that supports the submitted token type.
        return new DefaultWebSecurityManager(realms);
    }

    @Bean
    public ShiroFilterFactoryBean shiroFilter(DefaultWebSecurityManager securityManager) {
        ShiroFilterFactoryBean shiroFilter = new ShiroFilterFactoryBean();
        shiroFilter.setSecurityManager(securityManager);
        shiroFilter.setLoginUrl("/login");
        shiroFilter.setSuccessUrl("/me");
        // 不能是 bean, 否则 spring boot 会把它们再注册一次
        shiroFilter.getFilters().put("authc", new AuthcFilter());
        shiroFilter.getFilters().put("user", new UserFilter());
        Map<String, String> chain = new LinkedHashMap<>();
        chain.put("/login", "authc");
        chain.put("/wx/**", "anon");
        chain.put("/openid/**", "anon");
        chain.put("/token/**", "anon");
        // The user filter accepts a rememberMe cookie on its own, while the authc filter on other
        // paths needs a real login.
        chain.put("/me", "user");
        chain.put("/**", "authc");
        shiroFilter.setFilterChainDefinitionMap(chain);
        return shiroFilter;
    }
}
