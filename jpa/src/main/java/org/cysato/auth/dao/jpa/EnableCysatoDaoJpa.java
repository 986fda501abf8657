package org.cysato.auth.dao.jpa;

import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;

/**
 * 启用jpa的自动配置
 */

@EntityScan("org.cysato.auth")
@EnableJpaRepositories("org.cysato.auth")
@Configuration
public class EnableCysatoDaoJpa {
}
