/*
 * Renders a ProtoObjectModel as the text of one proto3 message whose options carry swagger schema
 * annotations. buildMessage writes the message header, calls buildField once per field with a
 * running field number, then closes the brace. buildField appends the field declaration and one
 * option line per set constraint to a shared list of string segments. It then adds a mock block
 * built by buildRule from at most one mock source. Each rule builder returns an empty list when
 * nothing in its rule is set, so no empty wrapper braces are written. Every method is static and
 * keeps no state between calls.
 */
package hope.common.repl.generator.builder;

import hope.common.proto.mock.ChinaAddressRule;
import hope.common.proto.mock.ChineseNameRule;
import hope.common.proto.mock.ChineseRule;
import hope.common.proto.mock.ColorRule;
import hope.common.proto.mock.DateRule;
import hope.common.proto.mock.ImageRule;
import hope.common.proto.mock.Nature;
import hope.common.proto.mock.NumberRule;
import hope.common.proto.mock.StringRule;
import hope.common.proto.swagger.JSONSchema;
import hope.common.repl.generator.model.ProtoFieldModel;
import hope.common.repl.generator.model.ProtoObjectModel;
import hope.common.repl.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Message Builder
 */
public class MessageBuilder {

    // Message 属性头
    final static String MESSAGE_HEADER = """
            message %s {
            
              option (hope.swagger.schema) = {
                json_schema: {
                  description: "%s";
                };
              };
            
            """;
    // Field 属性头
    final static String FIELD_HEADER = """
              %s%s %s = %s [(hope.swagger.field) = {
                description: "%s";
            """;
    // unique
    final static String ITEM_UNIQUE = "    unique_items: true;\n";
    // max items
    final static String ITEM_MAX = "    max_items: %s;\n";
    // min items
    final static String ITEM_MIN = "    min_items: %s;\n";
    //exclusive_maximum: true;
    final static String exclusive_maximum = "    exclusive_maximum: true;\n";
    //exclusive_minimum: true;
    final static String exclusive_minimum = "    exclusive_minimum: true;\n";
    // max
    final static String maximum = "    maximum: %s;\n";
    // min
    final static String minimum = "    minimum: %s;\n";
    //    digits_fraction: 2;
    final static String digits_fraction = "    digits_fraction: %s;\n";
    //    digits_integer: 2;
    final static String digits_integer = "    digits_integer: %s;\n";
    //    notEmpty: true
    final static String notEmpty = "    empty: false;\n";
    //    notBlank: true
    final static String notBlank = "    blank: false;\n";
    //    email: true
    final static String email = "    email: true;\n";
    //      max_length: 0;
    final static String max_length = "    max_length: %s;\n";
    //      min_length: 0;
    final static String min_length = "    min_length: %s;\n";
    /**
     * Eight-space entries placed inside a nested rule block such as "number_rule:{", which itself
     * sits inside the field's "mock:{" block. The %s receives the value's string form, so a max of
     * 5 renders as "max: 5;".
     */
    final static String number_rule_min = "        min: %s;\n";
    final static String number_rule_max = "        max: %s;\n";
    final static String number_rule_max_fraction = "        max_fraction: %s;\n";
    final static String number_rule_min_fraction = "        min_fraction: %s;\n";
    final static String number_rule_max_integer = "        max_integer: %s;\n";
    final static String number_rule_min_integer = "        min_integer: %s;\n";

    /**
     * Has no placeholder and is written only when the address rule's withPrefix is true.
     */
    final static String china_address_rule_with_prefix = "        with_prefix: true;\n";

    /**
     * Indented six spaces, the same level as the nested rule headers, because the name rule is a
     * single entry written directly in the mock block rather than its own nested block.
     */
    final static String chinese_name_rule = "      chinese_name_rule: %s;\n";
    final static String image_rule_width = "        width: %s;\n";
    final static String image_rule_height = "        height: %s;\n";
    /**
     * Ten spaces because these entries sit inside "birth_day:{", which is itself inside
     * "date_rule:{".
     */
    final static String min_age = "          min_age: %s;\n";
    final static String max_age = "          max_age: %s;\n";
    final static String time_gap = "        time_gap: %s;\n";
    /**
     * Shared by buildStringRule and buildChineseRule, so editing these templates changes the
     * output of both rule blocks.
     */
    static String string_rule_length = "        length: %s;\n";
    static String string_rule_max = "        max: %s;\n";
    static String string_rule_min = "        min: %s;\n";

    /**
     * Joins the header, all field segments and the closing brace with no separator. Field numbers
     * start at 1 and follow list order, so fields [id, name] get 1 and 2, and reordering the list
     * renumbers them. A null or empty field list yields a message with only the header and the
     * closing brace.
     */
    public static String buildMessage(final ProtoObjectModel message) {
        // The description goes through Utils.protoText before it is placed between quotes in the
        // template, while the message name is inserted unchanged.
        final String msgHeader = MESSAGE_HEADER.formatted(message.getName(), Utils.protoText(message.getDescription()));
        final List<String> fieldSegments = new ArrayList<>();
        fieldSegments.add(msgHeader);

        if (message.getFields() != null && !message.getFields().isEmpty()) {
            // Becomes the "= %s" number in FIELD_HEADER and rises by one for each field, with no
            // gaps.
            int idx = 1;
            for (final ProtoFieldModel field : message.getFields()) {
                buildField(field, idx, fieldSegments);
                idx++;
            }
        }
        fieldSegments.add("}\n");
        return String.join("", fieldSegments);
    }

    /**
     * A non-blank reference wins over the format and is cut to the text after its last dot. For
     * example, "a.b.UserDto" gives "UserDto", while "UserDto" stays as it is. Without a reference,
     * a null format, the date, decimal, email and other text-like formats, and any unlisted format
     * all map to "string".
     */
    static String toProtoType(JSONSchema.JSONSchemaFormat type, String reference) {
        if (reference != null && !reference.isBlank()) {
            // reference -> proto message type; normalize to simple name if dot separated
            int lastDot = reference.lastIndexOf('.');
            return lastDot >= 0 ? reference.substring(lastDot + 1) : reference;
        }
        if (type == null) return "string";
        return switch (type) {
            case DATE, TIME, DATE_TIME, UUID, BIG_DECIMAL, EMAIL, STRING, PASSWORD -> "string";
            case LONG -> "int64";
            case INTEGER -> "int32";
            case FLOAT -> "float";
            case DOUBLE -> "double";
            case BOOLEAN -> "bool";
            case BINARY -> "bytes";
            default -> "string";
        };
    }

    /**
     * Writes one field declaration and its option entries into fieldSegments in a fixed order:
     * format, example, default, array limits, numeric bounds, string constraints, pattern, time
     * and date settings, then mock. Each entry is added only when its source is non-null,
     * non-blank for strings, or true for Booleans, so an unset model value emits nothing. idx is
     * used as the field number exactly as the caller gives it.
     */
    public static void buildField(final ProtoFieldModel field, final int idx, final List<String> fieldSegments) {
        final boolean isRepeated = field.isRepeated();
        final String repeated = isRepeated ? "repeated " : "";
        final JSONSchema.JSONSchemaFormat type = field.getType();
        // FIELD_HEADER leaves the option brace open, and the closing "}];" is added at the end of
        // this method. Every segment added in between therefore lands inside this field's options,
        // which is why the steps must stay in this order.
        fieldSegments.add(FIELD_HEADER.formatted(repeated, toProtoType(type, field.getReference()), field.getName(), idx, Utils.protoText(field.getDescription())));

        // Uses the enum constant name as written, so DATE_TIME renders as "format: DATE_TIME;"
        // even though toProtoType mapped the field type to string.
        if (type != null) {
            fieldSegments.add("    format: " + type.name() + ";\n");
        }
        // Sample and default values are placed between quotes as given, without the
        // Utils.protoText step used for the description and the pattern.
        if (StringUtils.isNotBlank(field.getSample())) {
            fieldSegments.add("    example: \"%s\";\n".formatted(field.getSample()));
        }
        if (StringUtils.isNotBlank(field.getDefaultValue())) {
            fieldSegments.add("    default: \"%s\";\n".formatted(field.getDefaultValue()));
        }

        // Item uniqueness and count limits are written only for repeated fields. On a singular
        // field they are dropped even when set.
        if (isRepeated) {
            if (booleanCheck(field.getItemsUnique())) {
                fieldSegments.add(ITEM_UNIQUE);
            }
            if (field.getItemsMaxLength() != null) {
                fieldSegments.add(ITEM_MAX.formatted(field.getItemsMaxLength()));
            }
            if (field.getItemsMinLength() != null) {
                fieldSegments.add(ITEM_MIN.formatted(field.getItemsMinLength()));
            }
        }

        // The exclusive flags are written independently of whether max or min is present.
        if (booleanCheck(field.getExclusiveMax())) {
            fieldSegments.add(exclusive_maximum);
        }
        if (booleanCheck(field.getExclusiveMin())) {
            fieldSegments.add(exclusive_minimum);
        }
        if (field.getMax() != null) {
            fieldSegments.add(maximum.formatted(field.getMax()));
        }
        if (field.getMin() != null) {
            fieldSegments.add(minimum.formatted(field.getMin()));
        }
        // The decimal bounds are strings and are quoted, unlike maximum and minimum above, which
        // are written bare.
        if (StringUtils.isNotBlank(field.getMaxDecimal())) {
            fieldSegments.add("    decimal_max: \"%s\";\n".formatted(field.getMaxDecimal()));
        }
        if (StringUtils.isNotBlank(field.getMinDecimal())) {
            fieldSegments.add("    decimal_min: \"%s\";\n".formatted(field.getMinDecimal()));
        }
        if (field.getDigitInteger() != null) {
            fieldSegments.add(digits_integer.formatted(field.getDigitInteger()));
        }
        if (field.getDigitFraction() != null) {
            fieldSegments.add(digits_fraction.formatted(field.getDigitFraction()));
        }
        if (booleanCheck(field.getNotBlank())) {
            fieldSegments.add(notBlank);
        }
        if (booleanCheck(field.getNotEmpty())) {
            fieldSegments.add(notEmpty);
        }
        if (booleanCheck(field.getEmail())) {
            fieldSegments.add(email);
        }
        if (field.getMaxLength() != null) {
            fieldSegments.add(max_length.formatted(field.getMaxLength()));
        }
        if (field.getMinLength() != null) {
            fieldSegments.add(min_length.formatted(field.getMinLength()));
        }
        if (StringUtils.isNotBlank(field.getPattern())) {
            fieldSegments.add("    pattern: \"%s\";\n".formatted(Utils.protoText(field.getPattern())));
        }
        if (field.getTimeConstraintType() != null) {
            fieldSegments.add("    time_constraint_type: %s;\n".formatted(field.getTimeConstraintType().name()));
        }
        // A named dateFormat takes precedence. customizedDateFormat is checked only when
        // dateFormat is null, so the two never appear together.
        if (field.getDateFormat() != null) {
            fieldSegments.add("    date_format: %s;\n".formatted(field.getDateFormat().name()));
        } else {
            if (StringUtils.isNotBlank(field.getCustomizedDateFormat())) {
                fieldSegments.add("    customized_date_format: \"%s\";\n".formatted(field.getCustomizedDateFormat()));
            }
        }
        //addMock
        final List<String> mocks = buildRule(field);
        if (!mocks.isEmpty()) {
            fieldSegments.add("    mock:{\n");
            fieldSegments.addAll(mocks);
            fieldSegments.add("    }\n");
        }
        // Closes the option braces opened by FIELD_HEADER and ends the field declaration, followed
        // by a blank line before the next field.
        fieldSegments.add("  }];\n\n");
    }

    /**
     * A non-null nature becomes a single "nature:" entry, and every rule object is then ignored.
     * Otherwise only the first non-null rule is rendered, tried in the order string, number, date,
     * image, color, chinese, chinese name, china address. A field with both a string rule and a
     * number rule therefore gets only the string rule. The result is empty when nothing applies.
     */
    private static List<String> buildRule(final ProtoFieldModel field) {
        final Nature nature = field.getNature();
        final List<String> mockSegments = new ArrayList<>();
        if (nature != null) {
            mockSegments.add("      nature: %s;\n".formatted(nature.name()));
        } else {
            if (field.getStringRule() != null) {
                final List<String> partial = buildStringRule(field.getStringRule());
                // A rule object with nothing set yields no segments. Its branch is still taken, so
                // later rules are not tried even then.
                if (!partial.isEmpty()) {
                    mockSegments.addAll(partial);
                }
            } else if (field.getNumberRule() != null) {
                final List<String> partial = buildNumberRule(field.getNumberRule());
                if (!partial.isEmpty()) {
                    mockSegments.addAll(partial);
                }
            } else if (field.getDateRule() != null) {
                final List<String> partial = buildDateRule(field.getDateRule());
                if (!partial.isEmpty()) {
                    mockSegments.addAll(partial);
                }
            } else if (field.getImageRule() != null) {
                final List<String> partial = buildImageRule(field.getImageRule());
                if (!partial.isEmpty()) {
                    mockSegments.addAll(partial);
                }
            } else if (field.getColorRule() != null) {
                final List<String> partial = buildColorRule(field.getColorRule());
                if (!partial.isEmpty()) {
                    mockSegments.addAll(partial);
                }
            } else if (field.getChineseRule() != null) {
                final List<String> partial = buildChineseRule(field.getChineseRule());
                if (!partial.isEmpty()) {
                    mockSegments.addAll(partial);
                }
            } else if (field.getChineseNameRule() != null) {
                final List<String> partial = buildChineseNameRule(field.getChineseNameRule());
                if (!partial.isEmpty()) {
                    mockSegments.addAll(partial);
                }
            } else if (field.getChinaAddressRule() != null) {
                final List<String> partial = buildChinaAddressRule(field.getChinaAddressRule());
                if (!partial.isEmpty()) {
                    mockSegments.addAll(partial);
                }
            }
        }
        return mockSegments;
    }

    /**
     * Collects the optional address type and the prefix flag, then wraps them in
     * "china_address_rule:{ }". It returns an empty list when neither is set.
     */
    private static List<String> buildChinaAddressRule(final ChinaAddressRule rule) {
        final List<String> segments = new ArrayList<>();
        if (rule.getType() != null) {
            segments.add("        type: %s;\n".formatted(rule.getType().name()));
        }
        if (booleanCheck(rule.getWithPrefix())) {
            segments.add(china_address_rule_with_prefix);
        }
        if (!segments.isEmpty()) {
            // Inserting the header at index 0 after the entries are collected lets the wrapper be
            // skipped entirely when there are no entries. The same pattern is used by the other
            // block builders below.
            segments.add(0, "      china_address_rule:{\n");
            segments.add("      }\n");
        }
        return segments;
    }

    /**
     * Produces a single unwrapped entry or nothing. Both returned lists are immutable, which works
     * because buildRule only reads them through addAll.
     */
    private static List<String> buildChineseNameRule(final ChineseNameRule rule) {
        if (rule.getType() != null) {
            return Collections.singletonList(chinese_name_rule.formatted(rule.getType().name()));
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Reuses the string-rule length, max and min templates, adds an optional type, and adds a
     * quoted pool only when the pool is non-blank, all inside "chinese_rule:{ }".
     */
    private static List<String> buildChineseRule(final ChineseRule rule) {
        final List<String> segments = new ArrayList<>();
        if (rule.getType() != null) {
            segments.add("        type: %s\n".formatted(rule.getType().name()));
        }
        if (rule.getLength() != null) {
            segments.add(string_rule_length.formatted(rule.getLength()));
        }
        if (rule.getMax() != null) {
            segments.add(string_rule_max.formatted(rule.getMax()));
        }
        if (rule.getMin() != null) {
            segments.add(string_rule_min.formatted(rule.getMin()));
        }
        if (StringUtils.isNotBlank(rule.getPool())) {
            segments.add("        pool: \"%s\";\n".formatted(rule.getPool()));
        }
        if (!segments.isEmpty()) {
            segments.add(0, "      chinese_rule:{\n");
            segments.add("      }\n");
        }
        return segments;
    }

    /**
     * Emits the whole color block, braces included, as one segment, or an empty list when the type
     * is null.
     */
    private static List<String> buildColorRule(final ColorRule rule) {
        if (rule.getType() != null) {
            return Collections.singletonList("      color_rule:{\n        type: %s\n      }".formatted(rule.getType().name()));
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Width and height are written bare, while background color and text are quoted and added only
     * when non-blank. The "image_rule:{ }" wrapper appears only if at least one of the four is
     * present.
     */
    private static List<String> buildImageRule(final ImageRule rule) {
        final List<String> segments = new ArrayList<>();
        if (rule.getWidth() != null) {
            segments.add(image_rule_width.formatted(rule.getWidth()));
        }
        if (rule.getHeight() != null) {
            //        height: 300;
            segments.add(image_rule_height.formatted(rule.getHeight()));
        }
        if (StringUtils.isNotBlank(rule.getBackgroundHexColor())) {
            //        background_hex_color:"#9900f0";
            segments.add("        background_hex_color:\"%s\";\n".formatted(rule.getBackgroundHexColor()));
        }
        if (StringUtils.isNotBlank(rule.getText())) {
            //        text:"";
            segments.add("        text:\"%s\";\n".formatted(rule.getText()));
        }
        if (!segments.isEmpty()) {
            segments.add(0, "      image_rule:{\n");
            segments.add("      }\n");
        }
        return segments;
    }

    /**
     * The birth_day sub-block is written only when maxAge > 0 and minAge >= 0. For example, minAge
     * 18 and maxAge 60 give a sub-block with both entries, while maxAge 0 drops the sub-block
     * entirely.
     */
    private static List<String> buildDateRule(final DateRule rule) {
        final List<String> segments = new ArrayList<>();
        if (rule.getBirthDay() != null) {
            if (rule.getBirthDay().getMaxAge() > 0 && rule.getBirthDay().getMinAge() >= 0) {
                segments.add("        birth_day:{\n");
                if (rule.getBirthDay().getMinAge() >= 0) {
                    segments.add(min_age.formatted(rule.getBirthDay().getMinAge()));
                }
                if (rule.getBirthDay().getMaxAge() > 0) {
                    segments.add(max_age.formatted(rule.getBirthDay().getMaxAge()));
                }
                segments.add("        }\n");
            }
        }
        // The time gap, time unit and direction are each written independently of the birth_day
        // sub-block and of each other.
        if (rule.getTimeGap() != null) {
            segments.add(time_gap.formatted(rule.getTimeGap()));
        }
        if (rule.getTimeUnit() != null) {
            segments.add("        time_unit: %s;\n".formatted(rule.getTimeUnit().name()));
        }
        if (rule.getDir() != null) {
            segments.add("        dir: %s;\n".formatted(rule.getDir().name()));
        }
        if (!segments.isEmpty()) {
            segments.add(0, "      date_rule:{\n");
            segments.add("      }\n");
        }
        return segments;
    }

    /**
     * Up to six bounds are written, in the order min, max, maxFraction, minFraction, maxInteger,
     * minInteger. The "number_rule:{ }" wrapper is added only when at least one is set.
     */
    private static List<String> buildNumberRule(final NumberRule rule) {
        final List<String> segments = new ArrayList<>();
        if (rule.getMin() != null) {
            segments.add(number_rule_min.formatted(rule.getMin()));
        }
        if (rule.getMax() != null) {
            segments.add(number_rule_max.formatted(rule.getMax()));
        }
        if (rule.getMaxFraction() != null) {
            segments.add(number_rule_max_fraction.formatted(rule.getMaxFraction()));
        }
        if (rule.getMinFraction() != null) {
            segments.add(number_rule_min_fraction.formatted(rule.getMinFraction()));
        }
        if (rule.getMaxInteger() != null) {
            segments.add(number_rule_max_integer.formatted(rule.getMaxInteger()));
        }
        if (rule.getMinInteger() != null) {
            segments.add(number_rule_min_integer.formatted(rule.getMinInteger()));
        }
        if (!segments.isEmpty()) {
            segments.add(0, "      number_rule:{\n");
            segments.add("      }\n");
        }
        return segments;
    }

    /**
     * Length, max and min come first. An enum pool takes precedence over a customized pool, and
     * the customized pool is quoted and used only when the enum pool is null and the custom text
     * is non-blank.
     */
    private static List<String> buildStringRule(final StringRule rule) {
        final List<String> segments = new ArrayList<>();
        if (rule.getLength() != null) {
            segments.add(string_rule_length.formatted(rule.getLength()));
        }
        if (rule.getMax() != null) {
            segments.add(string_rule_max.formatted(rule.getMax()));
        }
        if (rule.getMin() != null) {
            segments.add(string_rule_min.formatted(rule.getMin()));
        }
        if (rule.getPool() != null) {
            segments.add("        pool: %s\n".formatted(rule.getPool().name()));
        } else {
            if (StringUtils.isNotBlank(rule.getCustomizedPool())) {
                segments.add("        customized_pool: \"%s\";\n".formatted(rule.getCustomizedPool()));
            }
        }
        if (rule.getCandidates() != null && !rule.getCandidates().isEmpty()) {
            // Joining with a quote-comma-quote separator and quoting the ends turns ["a", "b"]
            // into candidates: ["a", "b"]. A single candidate "x" gives ["x"].
            final String part = String.join("\", \"", rule.getCandidates());
            segments.add("        candidates: [\"%s\"];\n".formatted(part));
        }
        if (!segments.isEmpty()) {
            segments.add(0, "      string_rule:{\n");
            segments.add("      }\n");
        }
        return segments;
    }

    /**
     * Null-safe unboxing: both null and false give false, so an unset Boolean flag never emits its
     * option.
     */
    public static boolean booleanCheck(final Boolean given) {
        return given != null && given;
    }

}
