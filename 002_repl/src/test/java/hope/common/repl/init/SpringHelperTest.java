/*
 * Checks that SpringHelper.pickSpringContext reads a Gradle build file into a SpringContext. The
 * context holds the declared dependencies with their configurations, the Boot and
 * dependency-management plugin versions, the ext versions, and whether the Spring AI and Spring
 * Cloud versions are present. Each test writes build.gradle into a fresh JUnit temp folder and
 * parses it once.
 */
package hope.common.repl.init;

import static org.assertj.core.api.Assertions.assertThat;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SpringHelperTest {

    @TempDir
    Path dir;

    @Test
    void readsTheBuildTheInitializrGenerated() throws Exception {
        // The file mixes the forms the reader must cope with: single-quoted coordinates, a
        // parenthesised dependency followed by a closure, set() calls with double-quoted values,
        // and tab indentation.
        Path build = Files.writeString(dir.resolve("build.gradle"), """
                plugins {
                	id 'java'
                	id 'org.springframework.boot' version '4.0.1'
                	id 'io.spring.dependency-management' version '1.1.7'
                }

                group = 'com.acme'

                configurations {
                	compileOnly {
                		extendsFrom annotationProcessor
                	}
                }

                ext {
                	set('springAiVersion', "1.1.2")
                	set('springCloudVersion', "2025.1.0")
                }

                dependencies {
                	implementation 'org.springframework.boot:spring-boot-starter-web'
                	implementation('org.springframework.cloud:spring-cloud-starter-config') {
                		exclude group: 'org.yaml', module: 'snakeyaml'
                	}
                	runtimeOnly 'com.h2database:h2'
                	annotationProcessor 'org.springframework.boot:spring-boot-configuration-processor'
                }

                dependencyManagement {
                	imports {
                		mavenBom "org.springframework.ai:spring-ai-bom:${springAiVersion}"
                	}
                }
                """);

        SpringHelper.SpringContext context = SpringHelper.pickSpringContext(build);

        // The exclude inside the closure is not read as a dependency, so exactly four entries
        // appear, in file order. The parenthesised cloud starter is reported by its coordinate
        // alone.
        assertThat(context.dependencies()).containsExactly(
                new SpringHelper.Dependency("implementation", "org.springframework.boot:spring-boot-starter-web"),
                new SpringHelper.Dependency("implementation", "org.springframework.cloud:spring-cloud-starter-config"),
                new SpringHelper.Dependency("runtimeOnly", "com.h2database:h2"),
                new SpringHelper.Dependency("annotationProcessor", "org.springframework.boot:spring-boot-configuration-processor"));
        assertThat(context.bootVersion()).isEqualTo("4.0.1");
        assertThat(context.depMgmtVersion()).isEqualTo("1.1.7");
        assertThat(context.extVersions()).containsEntry("springAiVersion", "1.1.2").containsEntry("springCloudVersion", "2025.1.0");
        // Both flags hold here, with springAiVersion and springCloudVersion each set in ext.
        assertThat(context.hasSpringAi()).isTrue();
        assertThat(context.hasSpringCloud()).isTrue();
    }

    @Test
    void aBuildWithoutExtHasNeitherBom() throws Exception {
        Path build = Files.writeString(dir.resolve("build.gradle"), """
                plugins {
                	id 'org.springframework.boot' version '3.5.9'
                }
                dependencies {
                }
                """);

        SpringHelper.SpringContext context = SpringHelper.pickSpringContext(build);

        assertThat(context.dependencies()).isEmpty();
        assertThat(context.extVersions()).isEmpty();
        assertThat(context.hasSpringAi()).isFalse();
        assertThat(context.hasSpringCloud()).isFalse();
        // With no io.spring.dependency-management plugin line, this version is null rather than an
        // empty string.
        assertThat(context.depMgmtVersion()).isNull();
        // SpringVersions.from keeps the build's own Boot version, 3.5.9, over the passed 4.0.1.
        // The other three fields come out as empty strings, not null, when the build sets none of
        // them.
        assertThat(SpringVersions.from(context, "4.0.1")).isEqualTo(new SpringVersions("3.5.9", "", "", ""));
    }
}
