/*
 * Checks that the model classes bind, expose and rewrite the test metadata files. load() first
 * reads hope-wire.json into a WireContext, then uses its artifact to locate apihug.json, and most
 * tests start from that result. Further tests cover a Resource built from a ServiceMethod, JSON
 * and YAML round trips, Table column lookup, and DomainAuthority domain stamping.
 */
package hope.common;

import hope.common.meta.compile.WireContext;
import hope.common.meta.constant.authority.DomainAuthority;
import hope.common.meta.constant.authority.Item;
import hope.common.persistence.Column;
import hope.common.persistence.Table;
import hope.common.proto.Version;
import hope.common.proto.constant.HttpStatus;
import hope.common.proto.mock.Mock;
import hope.common.proto.mock.Nature;
import hope.common.proto.mock.StringRule;
import hope.common.proto.swagger.Operation;
import hope.common.service.Priority;
import hope.common.service.api.Component;
import hope.common.service.api.Service;
import hope.common.service.api.ServiceMethod;
import hope.common.service.runtime.Resource;
import hope.common.utils.PathResolver;

import java.io.InputStream;
import java.util.Map;

import org.junit.jupiter.api.Test;

import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.json.JsonMapper;
import tools.jackson.dataformat.yaml.YAMLMapper;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * L1: the wire and API metadata read from hope-wire.json and apihug.json, as the REPL finds them.
 */
class ModelJsonTest {
    /**
     * One mapper shared by every test. The tools.jackson mapper throws unchecked exceptions, so no
     * test needs a throws clause.
     */
    static final ObjectMapper MAPPER = new JsonMapper();

    /**
     * The shape of apihug.json as the REPL reads it.
     */
    public static class ApiHug {
        /**
         * Only these two top-level keys are bound; public fields let Jackson fill them without
         * setters.
         */
        public Map<String, Component> components;
        public Map<String, Service> services;
    }

    static InputStream resource(String name) {
        // getResourceAsStream returns null for a missing file, so the failure shows up in the
        // readValue that consumes it.
        return ModelJsonTest.class.getClassLoader().getResourceAsStream(name);
    }

    /**
     * Two reads: hope-wire.json names the artifact, and PathResolver.latestApiHug turns it into a
     * classpath path, e.g. group com.example and artifact demo give com/example/demo/apihug.json.
     */
    static ApiHug load() {
        WireContext wire = MAPPER.readValue(resource("hope-wire.json"), WireContext.class);
        return MAPPER.readValue(resource(PathResolver.latestApiHug(wire.getArtifact())), ApiHug.class);
    }

    @Test
    void wireContextLeadsToApihugJson() {
        WireContext wire = MAPPER.readValue(resource("hope-wire.json"), WireContext.class);

        assertThat(wire.getArtifact().getGroupId()).isEqualTo("com.example");
        assertThat(wire.getAuthority().getCodePrefix()).isEqualTo(1000);
        assertThat(wire.getApi().getInfo().getTitle()).isEqualTo("demo");
        assertThat(PathResolver.latestApiHug(wire.getArtifact())).isEqualTo("com/example/demo/apihug.json");
        // containsOnlyKeys fails on an extra service as well as a missing one.
        assertThat(load().services).containsOnlyKeys("UserService");
    }

    @Test
    void serviceMethodGivesItsResource() {
        ServiceMethod method = load().services.get("UserService").getItems().get(0);
        // Resource is built from the service name, the method name and the parsed ServiceMethod,
        // and the assertions check that it surfaces the nested Operation options.
        Resource resource = new Resource("UserService", "getUser", method);

        assertThat(resource.getHttpMethod()).isEqualTo(ServiceMethod.HttpMethod.GET);
        assertThat(resource.getPath()).isEqualTo("/user/{id}");
        assertThat(resource.responseClz()).isEqualTo("com.example.demo.UserDto");
        assertThat(resource.tags()).containsExactly("user");
        assertThat(resource.pageable()).isTrue();
        assertThat(resource.outputPlural()).isTrue();
        assertThat(resource.inputPlural()).isFalse();
        assertThat(resource.group()).isEqualTo(Operation.Group.TENANT);
        assertThat(resource.priority()).isEqualTo(Priority.HIGH);
        // The anonymous flag and the RBAC authority list are both read from the same
        // Authorization.
        assertThat(resource.authorization().isAnonymous()).isTrue();
        assertThat(resource.authorization().getRbac().getAuthorities()).containsExactly("USER_READ");
        // These two are read from ServiceMethod directly, because Resource is not used for
        // streaming or source position here.
        assertThat(method.isResponseStreaming()).isTrue();
        assertThat(method.getProtoLine()).isEqualTo(20);
    }

    @Test
    void componentsCarryTheirSchemaVersionsMocksAndErrors() {
        ApiHug apiHug = load();
        Component user = apiHug.components.get("com.example.demo.UserDto");

        // containsExactly checks order as well as content, so required must hold only "name".
        assertThat(user.getSchema().getJsonSchema().getRequired()).containsExactly("name");
        assertThat(user.getSchema().getExternalDocs().getUrl()).isEqualTo("https://docs.example/user");
        Version version = user.getVersions().get(0);
        assertThat(version.getType()).isEqualTo(Version.VersionTypeEnum.ADD);
        assertThat(version.getUpdatedBy()).isEqualTo("ann");

        // Checks one value per rule kind to show that the aliased keys and the nested Pool and
        // Nature enums bind.
        Mock mock = user.getItems().get(0).getSchema().getMock();
        assertThat(mock.getStringRule().getPool()).isEqualTo(StringRule.Pool.ALPHA);
        assertThat(mock.getStringRule().getCustomizedPool()).isEqualTo("xyz");
        assertThat(mock.getStringRule().getCandidates()).containsExactly("ann", "bob");
        assertThat(mock.getNumberRule().getMin()).isEqualTo(1.5);
        assertThat(mock.getNumberRule().getMaxFraction()).isEqualTo(2);
        assertThat(mock.getArrayRule().getNature()).isEqualTo(Nature.EMAIL);

        Component error = apiHug.components.get("com.example.demo.UserError");
        // isEnum marks the error component, and its first meta carries the error's HttpStatus.
        assertThat(error.isEnum()).isTrue();
        assertThat(error.getMetas().get(0).getError().getHttpStatus()).isEqualTo(HttpStatus.NOT_FOUND);
    }

    @Test
    void modelWritesWhatItReadsInJsonAndYaml() {
        // Write, read back and write again, then compare as trees, so key order and spacing do not
        // matter.
        String json = MAPPER.writeValueAsString(load());
        String again = MAPPER.writeValueAsString(MAPPER.readValue(json, ApiHug.class));
        assertThat(MAPPER.readTree(again)).isEqualTo(MAPPER.readTree(json));
        // The expected substrings show that the written key spelling differs by field:
        // outputPlural stays camelCase while updated_by is snake_case, and HttpStatus is written
        // by constant name.
        assertThat(json).contains("\"outputPlural\":true", "\"updated_by\":\"ann\"", "\"httpStatus\":\"NOT_FOUND\"");

        YAMLMapper yaml = new YAMLMapper();
        // The YAML pass starts from the JSON model and ends back in JSON, so YAML must keep every
        // value the JSON tree holds.
        String text = yaml.writeValueAsString(MAPPER.readValue(json, ApiHug.class));
        assertThat(MAPPER.readTree(MAPPER.writeValueAsString(yaml.readValue(text, ApiHug.class))))
                .isEqualTo(MAPPER.readTree(json));
    }

    @Test
    void tableFindsColumnsByFieldCaseUnderscoreAndRealName() {
        Table table = new Table();
        table.addColumn(new Column().setFieldName("userName").setRealColumnName("usr_nm"));

        // Before reIndex, the column is found by field name, by upper case and by the underscore
        // form, but not by its real name.
        assertThat(table.getColumn("userName")).isNotNull();
        assertThat(table.getColumn("USERNAME")).isNotNull();
        assertThat(table.getColumn("user_name")).isNotNull();
        assertThat(table.getColumn("usr_nm")).isNull();
        // reIndex adds the real-name key, and lookup by it ignores case, so USR_NM finds usr_nm.
        table.reIndex();
        assertThat(table.getColumn("USR_NM").getFieldName()).isEqualTo("userName");
    }

    @Test
    void domainAuthorityStampsItsDomainOnItemsAlreadyAdded() {
        Item before = new Item();
        Item after = new Item();
        // setDomain stamps only the items held when it runs, so the item added afterwards keeps a
        // null domain.
        new DomainAuthority().addItem(before).setDomain("user").addItem(after);

        assertThat(before.getDomain()).isEqualTo("user");
        assertThat(after.getDomain()).isNull();
    }
}
