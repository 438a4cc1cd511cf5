/*
 * Turns a GenericEntity into the text of a proto message whose fields carry
 * hope.persistence.column options and whose tail carries one hope.persistence.table option. build
 * appends pieces in a fixed order: the message header, one field per column through buildColumn,
 * the table option header, the wires setting, each index through buildIndex, each unique
 * constraint through buildUnique, then the closing braces. Every helper appends to one shared
 * segment list that build joins with no separator, so each piece must carry its own newlines and
 * indentation. types2ProtoType and explicitString map a column's SQL Types to the proto scalar
 * type and decide whether a default length is written.
 */
package hope.common.repl.generator.builder;

import hope.common.persistence.Index;
import hope.common.persistence.Types;
import hope.common.persistence.UniqueConstraint;
import hope.common.repl.generator.model.GenericEntity;
import hope.common.repl.generator.model.GenericEntityColumn;
import hope.common.repl.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Utility class for building proto entity definitions.
 * Generates proto entity format with table and column annotations.
 */
public class EntityBuilder {
    // Entity column formatting constants
    static final String ENTITY_PARTIAL_HEADER = """
              %s%s %s = %s [(hope.persistence.column) = {
                name: "%s",
                description: "%s",
                type: %s
            """;
    
    /**
     * One "key: true;" line at four-space indent, used for the id marker and for each boolean
     * column flag that is set.
     */
    static final String ENTITY_BOOL_TRUE = """
                %s: true;
            """;
    
    /**
     * Opens a generated_value block but does not close it; buildColumn may add a generator line
     * and then writes the closing brace itself.
     */
    static final String ENTITY_GENERATOR = """
                generated_value: {
                  strategy: %s
            """;
    
    /**
     * Generic "key: value;" line; callers wrap string values in quotes themselves, so numbers and
     * enum names go out bare.
     */
    static final String ENTITY_VALUE_SETTER = """
                %s: %s;
            """;
    
    /**
     * Opens the table option and leaves it open; build closes it only after wires, indexes and
     * unique constraints, so all of those land inside it.
     */
    static final String ENTITY_TABLE_HEADER = """
              option (hope.persistence.table) = {
                name: "%s",
                description: "%s",
            """;
    
    /**
     * Starts an index block after a blank line; callers join column names with a quote-comma-quote
     * separator so two columns read ["a", "b"]. buildIndex closes the block.
     */
    static final String ENTITY_INDEX_HEADER = """

                indexes: {
                  name: "%s";
                  column_list: ["%s"];
            """;
    
    /**
     * Unlike the index template, this one closes its own block, so buildUnique needs no closing
     * segment.
     */
    static final String ENTITY_UNIQUE_HEADER = """
                unique_constraints:{
                  name: "%s"
                  column_list: ["%s"];
                };
            """;
    
    /**
     * Build entity proto definition string
     * @param entity the entity to build
     * @return proto entity definition string
     */
    public static String build(final GenericEntity entity) {
        List<String> segments = new ArrayList<>();
        // The entity name is written as given.
        segments.add("message " + entity.getName() + " {\n\n");
        
        // Build columns
        if (entity.getColumns() != null && !entity.getColumns().isEmpty()) {
            // Field numbers start at 1 and follow list order, so the third column gets "= 3" and
            // reordering the list renumbers the fields.
            int idx = 1;
            for (GenericEntityColumn column : entity.getColumns()) {
                buildColumn(column, segments, idx);
                idx++;
            }
        }
        
        // Build table option
        segments.add(ENTITY_TABLE_HEADER.formatted(
                entity.getTable(),
                Utils.protoText(entity.getDescription())
        ));
        
        // Determine wires based on flags
        if (entity.isNone()) {
            // NONE is checked first, so it wins even if isAll or individual flags are also set.
            segments.add("    wires: NONE;\n");
        } else if (entity.isAll()) {
            // ALL wins over any individual flags.
            segments.add("    wires: ALL;\n");
        } else {
            // Flags are listed in this fixed order; identifiable plus tenantable gives "wires:
            // [IDENTIFIABLE, TENANTABLE];".
            List<String> wires = new ArrayList<>();
            if (entity.isIdentifiable()) wires.add("IDENTIFIABLE");
            if (entity.isAuditable()) wires.add("AUDITABLE");
            if (entity.isDeletable()) wires.add("DELETABLE");
            if (entity.isTenantable()) wires.add("TENANTABLE");
            if (entity.isVersionable()) wires.add("VERSIONABLE");
            
            // No flag set gives the same output as isNone.
            if (wires.isEmpty()) {
                segments.add("    wires: NONE;\n");
            } else {
                segments.add("    wires: [%s];\n".formatted(String.join(", ", wires)));
            }
        }
        
        // Build indexes
        if (entity.getIndexList() != null && !entity.getIndexList().isEmpty()) {
            for (Index idx : entity.getIndexList()) {
                buildIndex(idx, segments);
            }
        }
        
        // Build unique constraints
        if (entity.getUniqueList() != null && !entity.getUniqueList().isEmpty()) {
            for (UniqueConstraint unique : entity.getUniqueList()) {
                buildUnique(unique, segments);
            }
        }
        
        // Closes the table option opened by ENTITY_TABLE_HEADER; the next segment closes the
        // message.
        segments.add("  };\n");
        segments.add("}\n");
        
        return String.join("", segments);
    }
    
    /**
     * Build column definition
     * @param column the column to build
     * @param segments the segments list to append to
     * @param idx the column index
     */
    public static void buildColumn(final GenericEntityColumn column, final List<String> segments, final int idx) {
        Types type = column.getTypes();
        String protoType = types2ProtoType(type);
        
        // For enum columns the enum reference name replaces the mapped scalar type, while the
        // "type:" value below still comes from the SQL type.
        if (column.isEnum()) {
            protoType = column.getEnumRefer();
        }
        
        // A null type is written as VARCHAR; types2ProtoType already returned "string" for null,
        // so the field type and column type stay consistent.
        type = type == null ? Types.VARCHAR : type;
        
        // Build column header
        segments.add(ENTITY_PARTIAL_HEADER.formatted(
                column.getRepeated() ? "repeated " : "",
                protoType,
                column.getFieldName(),
                idx,
                Utils.safeEmpty(column.getColumnName(), column.getFieldName()),
                Utils.protoText(column.getDescription()),
                type.name()
        ));
        
        // ID column
        if (column.isId()) {
            segments.add(ENTITY_BOOL_TRUE.formatted("id"));
            // getGenerationType must not be null for id columns, since name() is called on it.
            segments.add(ENTITY_GENERATOR.formatted(column.getGenerationType().name()));
            
            if (StringUtils.isNotBlank(column.getGenerator())) {
                segments.add("      generator :\"%s\"\n".formatted(column.getGenerator()));
            }
            
            // Closes the generated_value block opened by ENTITY_GENERATOR.
            segments.add("    }\n");
        }
        
        // Length/Precision/Scale
        if (column.getLength() != null) {
            // An explicit length wins; otherwise string-like types get 255, so VARCHAR with no
            // length yields "length: 255;" while INTEGER yields no length line. The type is never
            // null here because of the VARCHAR default above.
            segments.add(ENTITY_VALUE_SETTER.formatted("length", column.getLength()));
        } else if (explicitString(type)) {
            segments.add(ENTITY_VALUE_SETTER.formatted("length", 255));
        }
        
        if (column.getPrecision() != null) {
            segments.add(ENTITY_VALUE_SETTER.formatted("precision", column.getPrecision()));
        }
        
        if (column.getScale() != null) {
            segments.add(ENTITY_VALUE_SETTER.formatted("scale", column.getScale()));
        }
        
        // Enum type
        if (column.isEnum()) {
            // getEnumType must not be null for enum columns.
            segments.add(ENTITY_VALUE_SETTER.formatted("enum_type", column.getEnumType().name()));
        }
        
        // Boolean flags
        if (column.isUnique()) {
            segments.add(ENTITY_BOOL_TRUE.formatted("unique"));
        }
        
        if (column.getNullable()) {
            segments.add(ENTITY_BOOL_TRUE.formatted("nullable"));
        }
        
        if (column.getInsertable()) {
            segments.add(ENTITY_BOOL_TRUE.formatted("insertable"));
        }
        
        if (column.getUpdatable()) {
            segments.add(ENTITY_BOOL_TRUE.formatted("updatable"));
        }
        
        if (column.getSearchable()) {
            segments.add(ENTITY_BOOL_TRUE.formatted("searchable"));
        }
        
        if (column.getSortable()) {
            segments.add(ENTITY_BOOL_TRUE.formatted("sortable"));
        }
        
        if (column.getTransient()) {
            segments.add(ENTITY_BOOL_TRUE.formatted("transient"));
        }
        
        // Optional properties
        if (StringUtils.isNotBlank(column.getSelfDefinition())) {
            // These three values are wrapped in double quotes exactly as given.
            segments.add(ENTITY_VALUE_SETTER.formatted("column_definition", 
                "\"%s\"".formatted(column.getSelfDefinition())));
        }
        
        if (StringUtils.isNotBlank(column.getTable())) {
            segments.add(ENTITY_VALUE_SETTER.formatted("table", 
                "\"%s\"".formatted(column.getTable())));
        }
        
        if (StringUtils.isNotBlank(column.getDefaultValue())) {
            segments.add(ENTITY_VALUE_SETTER.formatted("default_value", 
                "\"%s\"".formatted(column.getDefaultValue())));
        }
        
        // Closes both the brace and the bracket opened in ENTITY_PARTIAL_HEADER, then leaves a
        // blank line before the next field.
        segments.add("  }];\n\n");
    }
    
    /**
     * Build index definition
     */
    public static void buildIndex(final Index index, final List<String> segments) {
        segments.add(ENTITY_INDEX_HEADER.formatted(
                index.getName(),
                String.join("\", \"", index.getColumnList())
        ));
        
        // The unique flag is written as a nested block holding a value entry.
        if (index.getUnique()) {
            segments.add("      unique: {\n        value : true\n      }\n");
        }
        
        // Closes the index block opened by ENTITY_INDEX_HEADER.
        segments.add("    };\n");
    }
    
    /**
     * Build unique constraint definition
     */
    public static void buildUnique(final UniqueConstraint unique, final List<String> segments) {
        segments.add(ENTITY_UNIQUE_HEADER.formatted(
                unique.getName(),
                String.join("\", \"", unique.getColumnList())
        ));
    }
    
    /**
     * Check if type requires explicit length
     */
    public static boolean explicitString(final Types types) {
        if (types == null) {
            // A null type counts as string-like, matching types2ProtoType mapping null to
            // "string".
            return true;
        }
        
        return switch (types) {
            case DATE, CHAR, VARCHAR, LONGNVARCHAR, NCHAR, NVARCHAR, SQLXML, LONGVARCHAR -> true;
            default -> false;
        };
    }
    
    /**
     * Map SQL type to Proto type
     */
    public static String types2ProtoType(final Types types) {
        if (types == null) {
            return "string";
        }
        
        // Date, time and decimal types all become string; any type not listed also falls back to
        // string.
        return switch (types) {
            case DATE, CHAR, VARCHAR, LONGNVARCHAR, NCHAR, NVARCHAR, SQLXML, LONGVARCHAR, 
                 TIME, TIMESTAMP, TIME_WITH_TIMEZONE, TIMESTAMP_WITH_TIMEZONE, DECIMAL, NUMERIC -> "string";
            
            case BIT, BOOLEAN -> "bool";
            
            case TINYINT, SMALLINT -> "uint32";
            
            case BLOB, CLOB, NCLOB, BINARY, LONGVARBINARY, VARBINARY -> "bytes";
            
            case FLOAT -> "float";
            
            case INTEGER -> "int32";
            
            case DOUBLE -> "double";
            
            case BIGINT, ROWID -> "int64";
            
            default -> "string";
        };
    }
}
