package hope.common.repl.config;

import hope.common.repl.util.Utils;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import tools.jackson.databind.ObjectMapper;

/**
 * Jackson 配置。
 * <p>
 * 复用 {@link Utils#MAPPER} 单例，并通过 Spring Bean 注入。
 * </p>
 */
@Configuration
public class JacksonConfig {

    /**
     * 提供 ObjectMapper Bean（单例）。
     *
     * @return 共享的 ObjectMapper 实例
     */
    @Bean
    public ObjectMapper objectMapper() {
        // This is the shared static instance, so any configuration applied to this bean also
        // affects every direct user of Utils.MAPPER.
        return Utils.MAPPER;
    }
}
