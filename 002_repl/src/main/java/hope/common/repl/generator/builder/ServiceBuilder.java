/*
 * Renders a GenericService as proto text. build() writes the service header with its path and
 * description, then calls buildMethod for each method and closes the service. buildMethod writes
 * the rpc header, optional priority and flags, each parameter through buildParameter, and the
 * closing braces. Every piece is added to one shared segments list in output order and joined once
 * at the end, so the order of the add calls is the layout of the file.
 */
package hope.common.repl.generator.builder;

import hope.common.repl.generator.model.GenericMethod;
import hope.common.repl.generator.model.GenericParameter;
import hope.common.repl.generator.model.GenericService;
import hope.common.repl.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Service Builder: renders a GenericService as a proto service with one rpc per method.
 */
public class ServiceBuilder {

    /**
     * A method without a request or response class takes this type; its file then needs EMPTY_IMPORT.
     */
    public static final String EMPTY = "google.protobuf.Empty";
    /**
     * ProtoFileWriter adds this import whenever any method of the service falls back to EMPTY.
     */
    public static final String EMPTY_IMPORT = "google/protobuf/empty.proto";

    /**
     * Placeholders in order: service name, path, description.
     */
    static final String SERVICE_HEADER = """
            service %s {

              option (hope.swagger.svc) = {
                path: "%s";
                description: "%s";
              };

            """;

    // The HTTP method is the key and the method path its value, e.g. get: "/{id}".
    static final String METHOD_HEADER = """
              rpc %s (%s) returns (%s) {
                option (hope.swagger.operation) = {
                  %s: "%s";
                  description: "%s";
            """;

    /**
     * Written with a six-space indent at the level of the operation option's fields; only the key
     * changes.
     */
    static final String METHOD_FLAG = "      %s: true;\n";

    /**
     * Placeholders in order: name, location and format. The last two are enum constant names
     * written unquoted.
     */
    static final String PARAMETER_HEADER = """
                  parameters: {
                    name: "%s";
                    in: %s;
                    format: %s;
            """;

    /**
     * A key with a quoted value. The value is inserted as given, unlike descriptions, which pass
     * through Utils.protoText.
     */
    static final String PARAMETER_VALUE = "        %s: \"%s\";\n";

    public static String build(final GenericService service) {
        final List<String> segments = new ArrayList<>();
        // The path goes through Utils.safeEmpty and the description through Utils.protoText before
        // formatting.
        segments.add(SERVICE_HEADER.formatted(service.getName(), Utils.safeEmpty(service.getPath()),
                Utils.protoText(service.getDescription())));
        if (service.getMethods() != null) {
            for (final GenericMethod method : service.getMethods()) {
                buildMethod(method, segments);
            }
        }
        // The service's closing brace comes after every method segment.
        segments.add("}\n");
        return String.join("", segments);
    }

    public static void buildMethod(final GenericMethod method, final List<String> segments) {
        // The HTTP key is the lowercased name of the method type constant; a constant GET, for
        // example, writes get: followed by the quoted path.
        segments.add(METHOD_HEADER.formatted(
                method.getName(),
                typeOf(method.getRequestClz()),
                typeOf(method.getResponseClz()),
                method.getType().name().toLowerCase(),
                Utils.safeEmpty(method.getPath()),
                Utils.protoText(method.getDescription())
        ));
        if (method.getPriority() != null) {
            // The priority constant's name is written unquoted, as an enum value.
            segments.add("      priority: %s;\n".formatted(method.getPriority().name()));
        }
        // Flags are written only when set; the plural names follow Operation's input/output plural.
        if (method.isPageableResponse()) {
            segments.add(METHOD_FLAG.formatted("pageable"));
        }
        if (method.isRequestArray()) {
            segments.add(METHOD_FLAG.formatted("input_plural"));
        }
        if (method.isResponseArray()) {
            segments.add(METHOD_FLAG.formatted("output_plural"));
        }
        if (method.isResponseRawUnwrapped()) {
            segments.add(METHOD_FLAG.formatted("response_raw_unwrapped"));
        }
        if (method.isPassByOriginalRequest()) {
            segments.add(METHOD_FLAG.formatted("pass_by_original_request"));
        }
        if (method.isPassByOriginalResponse()) {
            segments.add(METHOD_FLAG.formatted("pass_by_original_response"));
        }
        // Parameters are added before the closing segment, so they sit inside the operation
        // option.
        if (method.getParameters() != null) {
            for (final GenericParameter parameter : method.getParameters()) {
                buildParameter(parameter, segments);
            }
        }
        // Closes the operation option, then the rpc; the blank line separates methods.
        segments.add("    };\n  }\n\n");
    }

    public static void buildParameter(final GenericParameter parameter, final List<String> segments) {
        // The location and format are the names of the parameter's enum constants.
        segments.add(PARAMETER_HEADER.formatted(Utils.safeEmpty(parameter.getName()), parameter.getIn().name(),
                parameter.getType().name()));
        if (parameter.isNotNull()) {
            segments.add("        required: true;\n");
        }
        if (parameter.isRepeated()) {
            segments.add("        plural: true;\n");
        }
        // Blank alias, example, default and description values are left out entirely.
        if (StringUtils.isNotBlank(parameter.getAlias())) {
            segments.add(PARAMETER_VALUE.formatted("alias", parameter.getAlias()));
        }
        if (StringUtils.isNotBlank(parameter.getSample())) {
            segments.add(PARAMETER_VALUE.formatted("example", parameter.getSample()));
        }
        if (StringUtils.isNotBlank(parameter.getDefaultValue())) {
            segments.add(PARAMETER_VALUE.formatted("default", parameter.getDefaultValue()));
        }
        if (StringUtils.isNotBlank(parameter.getComment())) {
            segments.add(PARAMETER_VALUE.formatted("description", parameter.getComment()));
        }
        // Closes this parameter's block inside the operation option.
        segments.add("      };\n");
    }

    /**
     * The simple name of the class, as MessageBuilder writes a field's reference; none gives EMPTY.
     */
    static String typeOf(final String clz) {
        return StringUtils.isBlank(clz) ? EMPTY : MessageBuilder.toProtoType(null, clz);
    }
}
