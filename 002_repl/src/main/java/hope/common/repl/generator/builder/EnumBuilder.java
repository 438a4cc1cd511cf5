/*
 * Renders a GenericEnum as a proto enum with a hope.swagger.enm option and one hope.constant.field
 * option per item, either in the plain ITEM form or in the ERROR form with error metadata. The
 * one-argument builder is the plain form; the two-argument builder applies the chosen template to
 * every item. buildEnumItem and buildErrorItem render a single item using that item's own index,
 * while builder numbers items by list position.
 */
package hope.common.repl.generator.builder;

import hope.common.repl.generator.model.GenericEnum;
import hope.common.repl.generator.model.GenericEumItem;
import hope.common.repl.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class EnumBuilder {
    /**
     * Placeholders in order: item name, enum number, code, message, message2.
     */
    public static final String ITEM = """
              %s = %s [(hope.constant.field) = {code: %s,message: "%s", message2: "%s"}];
            """;

    /**
     * Phase, severity and http_status are filled with bare enum constant names, so they must be
     * valid proto identifiers.
     */
    public static final String ERROR = """
              %s = %s [
                (hope.constant.field) = {
                  code: %s, message: "%s", message2: "%s",
                  error: {
                    tips: "%s",
                    phase: %s,
                    severity: %s,
                    http_status: %s
                  }}];
            """;

    static final String ENUM_HEADER = """
        enum  %s {

          option (hope.swagger.enm) = {
            description: "%s",
            example: "%s"
          };
        """;

    public static StringBuilder builder(final GenericEnum genericEnum) {
        return builder(genericEnum, false);
    }

    /**
     * Build a single enum item with code/message/message2.
     */
    public static String buildEnumItem(GenericEumItem item) {
        // The enum number comes from item.getIndex(), not from a list position as in builder.
        return ITEM.formatted(
            item.getName(),
            item.getIndex(),
            item.getCode(),
            Utils.protoText(item.getDescription()),
            Utils.safeEmpty(item.getDescriptionCN())
        );
    }

    /**
     * Build a single error item with full error metadata.
     */
    public static String buildErrorItem(GenericEumItem item) {
        // getPhase, getSeverity and getStatus must not be null, since name() is called on each.
        return ERROR.formatted(
            item.getName(),
            item.getIndex(),
            item.getCode(),
            Utils.protoText(item.getDescription()),
            Utils.safeEmpty(item.getDescriptionCN()),
            Utils.safeEmpty(item.getTip()),
            item.getPhase().name(),
            item.getSeverity().name(),
            item.getStatus().name()
        );
    }

    public static StringBuilder builder(final GenericEnum genericEnum, boolean withError) {
        StringBuilder stringBuilder = new StringBuilder();

        List<String> items = new ArrayList<>();
        List<String> itemsName = new ArrayList<>();

        if (genericEnum.getItems() != null) {
            // Numbers start at 0 in list order and item indexes are ignored, so items A and B
            // become "A = 0" and "B = 1".
            int idx = 0;
            for (GenericEumItem each : genericEnum.getItems()) {
                itemsName.add(each.getName());

                if (withError) {
                    items.add(EnumBuilder.ERROR.formatted(
                        each.getName(),
                        idx,
                        each.getCode(),
                        Utils.protoText(each.getDescription()),
                        Utils.safeEmpty(each.getDescriptionCN()),
                        Utils.safeEmpty(each.getTip()),
                        each.getPhase().name(),
                        each.getSeverity().name(),
                        each.getStatus().name()
                    ));
                } else {
                    items.add(EnumBuilder.ITEM.formatted(
                            each.getName(),
                            idx,
                            each.getCode(),
                            Utils.protoText(each.getDescription()),
                            Utils.safeEmpty(each.getDescriptionCN())
                    ));
                }
                ++idx;
            }
        }

        stringBuilder.append(EnumBuilder.ENUM_HEADER.formatted(genericEnum.getName(), Utils.protoText(genericEnum.getDescription()), itemsName.isEmpty() ? "TODO" : String.join("|", itemsName)));

        // With no items the output is only the header followed by the closing brace.
        if (!items.isEmpty()) {
            stringBuilder.append("\n");
            stringBuilder.append(String.join("", items));
        }
        stringBuilder.append("\n}\n");

        return stringBuilder;
    }
}
