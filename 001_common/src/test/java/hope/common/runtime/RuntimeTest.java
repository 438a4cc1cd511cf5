/*
 * Exercises the shared RuntimeContext singleton and the script DUMMY placeholders. INSTANCE is one
 * object for every test, so reset() restores the module, domain, applications and header prefix
 * after each test to keep state from leaking.
 */
package hope.common.runtime;

import hope.common.meta.project.Project;
import hope.common.script.HTTPRequest;
import hope.common.script.LoggerAdapter;
import hope.common.service.Collector;
import hope.common.service.Module;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

/**
 * L8: the application's runtime context and the placeholders a script gets.
 */
class RuntimeTest {
    final RuntimeContext context = RuntimeContext.INSTANCE;

    @AfterEach
    void reset() {
        // Restores x-hope-, the prefix the first test's headerWrapper expectation relies on.
        context.setModule(null).setDomain(null).setApplication(null).setRuntimeApplication(null)
                .setHeaderExtensionPrefix("x-hope-");
    }

    static Module<Collector> module(Project project) {
        // A minimal Module whose service is null; only project() matters to these tests.
        return new Module<>() {
            @Override
            public Collector service() {
                return null;
            }

            @Override
            public Project project() {
                return project;
            }
        };
    }

    @Test
    void contextAnswersFromItsModuleAndApplication() {
        Project project = new Project().setDomain("user").setApiRoot("/api");
        // The version goes onto the artifact a new Project already holds, so getArtifact() is not
        // null here.
        project.getArtifact().setVersion("1.2.0");
        context.setModule(module(project)).setApplication("shop")
                .setRuntimeApplication(new RuntimeApplication().setVersion("3.0.0"));

        assertThat(context.getDomain()).isEqualTo("user");
        // An explicit domain overrides the one taken from the module's project.
        assertThat(context.setDomain("order").getDomain()).isEqualTo("order");
        assertThat(context.getApiRoot()).isEqualTo("/api");
        assertThat(context.protoVersion()).contains("1.2.0");
        assertThat(context.applicationVersion()).contains("3.0.0");
        assertThat(context.headerWrapper("trace")).isEqualTo("x-hope-trace");
    }

    @Test
    void nothingSetGivesEmptyAnswers() {
        context.setRuntimeApplication(new RuntimeApplication().setVersion("3.0.0"));

        assertThat(context.getDomain()).isNull();
        // With no module or application name set, both versions are empty even though a
        // RuntimeApplication with version 3.0.0 is present.
        assertThat(context.applicationVersion()).isEmpty();
        assertThat(context.protoVersion()).isEmpty();
    }

    @Test
    void headerPrefixGetsExactlyOneDash() {
        // The wrapper adds a dash when the prefix lacks one, and adds nothing at all for an empty
        // prefix.
        assertThat(context.setHeaderExtensionPrefix("x-app").headerWrapper("trace")).isEqualTo("x-app-trace");
        assertThat(context.setHeaderExtensionPrefix("").headerWrapper("trace")).isEqualTo("trace");
    }

    @Test
    void scriptPlaceholdersRefuseWorkButTheContextOneIgnoresIt() {
        LoggerAdapter logger = LoggerAdapter.DUMMY;
        assertThatThrownBy(HTTPRequest.DUMMY::getUrl).isInstanceOf(IllegalStateException.class);
        assertThatThrownBy(() -> logger.info("x")).isInstanceOf(IllegalStateException.class);
        // Unlike the other placeholders, this call must return normally; any exception fails the
        // test.
        hope.common.script.RuntimeContext.DUMMY.updateGlobalVariable("a", 1);
    }
}
