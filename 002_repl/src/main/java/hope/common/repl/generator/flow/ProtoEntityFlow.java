/*
 * Runs a console dialogue that fills a ProtoEntityModel step by step: entity name, table,
 * description, wire flags, a list of columns, a package path and a proto file name. execute is the
 * only public entry point and calls the private prompt methods in a fixed order. Input is read
 * through the shared LineReader, styled output goes to the shared Terminal, and every label is
 * looked up by key through I18nService. Validated prompts repeat until the input passes, yes/no
 * questions count as no unless answered y or yes, and numbered menus fall back to a default on
 * Enter and ask again on bad input.
 */
package hope.common.repl.generator.flow;

import hope.common.meta.compile.WireContext;
import hope.common.persistence.EnumType;
import hope.common.persistence.GenerationType;
import hope.common.persistence.Types;
import hope.common.repl.generator.model.GenericEntity;
import hope.common.repl.generator.model.GenericEntityColumn;
import hope.common.repl.generator.model.ProtoEntityModel;
import hope.common.repl.generator.validator.ProtoNameValidator;
import hope.common.repl.i18n.I18nService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jline.reader.LineReader;
import org.jline.terminal.Terminal;
import org.jline.utils.AttributedStringBuilder;
import org.jline.utils.AttributedStyle;

/**
 * Interactive flow for creating Entity details within a Proto file.
 * Handles entity name, table name, wire configuration, column definitions,
 * package and proto file name.
 */
public class ProtoEntityFlow {

	/**
	 * Used only for output; all input goes through lineReader, whose prompt strings carry their
	 * own ANSI styling from promptPrefix.
	 */
	private final Terminal terminal;
	private final LineReader lineReader;
	/**
	 * Stored on the model unchanged and also read in promptPackage to show the base package the
	 * user's relative path is placed under.
	 */
	private final WireContext wireContext;
	private final I18nService i18n;

	public ProtoEntityFlow(Terminal terminal, LineReader lineReader, WireContext wireContext, I18nService i18nService) {
		this.terminal = terminal;
		this.lineReader = lineReader;
		this.wireContext = wireContext;
		this.i18n = i18nService;
	}

	/**
	 * Execute the Entity creation flow and return the populated model.
	 *
	 * @return the populated ProtoEntityModel
	 * @throws IOException if console interaction fails
	 */
	public ProtoEntityModel execute() throws IOException {
		// The entity is attached to the model before any of its fields are set, and it is filled
		// through the local reference afterward.
		ProtoEntityModel model = new ProtoEntityModel();
		GenericEntity genericEntity = new GenericEntity();
		model.setWireContext(wireContext);
		model.setGenericEntity(genericEntity);

		// ========== Entity Creation ==========
		printTitle(i18n.getMessage("proto.entity.create.title"));

		// Entity basic info
		genericEntity.setName(promptEntityName());
		// Table and description are not validated, so an empty line is stored as an empty string.
		genericEntity.setTable(promptTableName());
		genericEntity.setDescription(promptDescription());

		// HOPE Wire configuration
		promptWireConfig(genericEntity);

		// Add columns
		genericEntity.setColumns(promptColumns());

		// Package name
		model.setPackageName(promptPackage());

		// Proto file name
		model.setProtoFileName(promptProtoFileName());

		// Package and file name are the last steps, after every column has been entered.
		return model;
	}

	// ========== Entity Info ==========

	/**
	 * Prompt for entity name with validation.
	 */
	private String promptEntityName() throws IOException {
		// The loop condition and the inner check call the same validator, so one bad entry prints
		// exactly one error before the prompt is shown again.
		String name = null;
		while (!ProtoNameValidator.isValidMessageName(name)) {
			name = lineReader.readLine(promptPrefix(i18n.getMessage("proto.entity.prompt.name"))).trim();
			if (!ProtoNameValidator.isValidMessageName(name)) {
				printError(i18n.getMessage("proto.entity.prompt.name.invalid"));
			}
		}
		return name;
	}

	/**
	 * Prompt for table name.
	 */
	private String promptTableName() throws IOException {
		return lineReader.readLine(promptPrefix(i18n.getMessage("proto.entity.prompt.table"))).trim();
	}

	/**
	 * Prompt for entity description.
	 */
	private String promptDescription() throws IOException {
		return lineReader.readLine(promptPrefix(i18n.getMessage("proto.entity.prompt.description"))).trim();
	}

	// ========== Wire Configuration ==========

	/**
	 * Prompt for HOPE Wire configuration options.
	 */
	private void promptWireConfig(GenericEntity entity) throws IOException {
		// The two quick options are asked in order: a yes to "all" returns at once without asking
		// "none", and only two no answers lead to the five selective questions.
		printHeader(i18n.getMessage("proto.entity.wire.header"));

		// Quick options
		if (promptYesNo(i18n.getMessage("proto.entity.wire.all"))) {
			entity.setAll(true);
			return; // Don't need to ask for individual options
		}

		if (promptYesNo(i18n.getMessage("proto.entity.wire.none"))) {
			entity.setNone(true);
			return; // Don't need to ask for individual options
		}

		// Selective options
		printInfo(i18n.getMessage("proto.entity.wire.selective"));

		// Each flag is asked independently and defaults to false on Enter, so a user who just
		// presses Enter through this section leaves all five unset.
		entity.setIdentifiable(promptYesNo(i18n.getMessage("proto.entity.wire.identifiable")));
		entity.setAuditable(promptYesNo(i18n.getMessage("proto.entity.wire.auditable")));
		entity.setTenantable(promptYesNo(i18n.getMessage("proto.entity.wire.tenantable")));
		entity.setDeletable(promptYesNo(i18n.getMessage("proto.entity.wire.deletable")));
		entity.setVersionable(promptYesNo(i18n.getMessage("proto.entity.wire.versionable")));
	}

	// ========== Columns ==========

	/**
	 * Prompt for column definitions in a loop.
	 */
	private List<GenericEntityColumn> promptColumns() throws IOException {
		// The loop body runs before addMore is first tested, so every entity gets at least one
		// column; columnCount is 1-based and only labels the header, so after three columns it
		// holds 4.
		List<GenericEntityColumn> columns = new ArrayList<>();
		int columnCount = 1;

		boolean addMore = true;
		while (addMore) {
			printHeader(i18n.getMessage("proto.entity.column.header", columnCount));

			GenericEntityColumn column = promptColumn(columnCount);
			columns.add(column);
			printSuccess(i18n.getMessage("proto.entity.column.success"));

			addMore = promptYesNo(i18n.getMessage("proto.entity.column.continue"));
			columnCount++;
		}

		return columns;
	}

	/**
	 * Prompt for a single column definition.
	 */
	private GenericEntityColumn promptColumn(int index) throws IOException {
		// Field name must be read first because the suggested column name is derived from it.
		GenericEntityColumn column = new GenericEntityColumn();

		// Field name with validation
		column.setFieldName(promptFieldName());

		// Column name (SQL)
		column.setColumnName(promptColumnName(column.getFieldName()));

		// Description
		column.setDescription(promptFieldDescription());

		// Primary key
		boolean isId = promptYesNo(i18n.getMessage("proto.entity.column.isId"));
		column.setId(isId);

		// Generation type and generator are asked only for primary key columns; other columns
		// never get them set here.
		if (isId) {
			// Generation type
			column.setGenerationType(promptGenerationType());

			// Generator name (optional)
			String generator = promptGenerator();
			// An empty answer leaves the generator unset on the column rather than storing an
			// empty string.
			if (generator != null && !generator.isEmpty()) {
				column.setGenerator(generator);
			}
		}

		// Enum type
		boolean isEnum = promptYesNo(i18n.getMessage("proto.entity.column.isEnum"));
		column.setEnum(isEnum);

		// Enum columns skip the data type menu and are always stored as VARCHAR, whichever enum
		// type is picked.
		if (isEnum) {
			// Enum refer and type
			column.setEnumRefer(promptEnumRefer());
			column.setEnumType(promptEnumType());

			// Enum columns always use VARCHAR
			column.setTypes(Types.VARCHAR);
		} else {
			// Data type for non-Enum columns (always VARCHAR for Enum)
			column.setTypes(promptDataType());
		}

		// This and the remaining yes/no questions are asked for every column, and each is false
		// unless answered y or yes, so nullable, unique, insertable and updatable all come out
		// false on plain Enter.
		column.setRepeated(promptYesNo(i18n.getMessage("proto.entity.column.repeated")));

		// Constraints
		column.setNullable(promptYesNo(i18n.getMessage("proto.entity.column.nullable")));
		column.setUnique(promptYesNo(i18n.getMessage("proto.entity.column.unique")));
		column.setInsertable(promptYesNo(i18n.getMessage("proto.entity.column.insertable")));
		column.setUpdatable(promptYesNo(i18n.getMessage("proto.entity.column.updatable")));

		// Query options
		column.setSearchable(promptYesNo(i18n.getMessage("proto.entity.column.searchable")));
		column.setSortable(promptYesNo(i18n.getMessage("proto.entity.column.sortable")));

		return column;
	}

	/**
	 * Prompt for field name with validation.
	 */
	private String promptFieldName() throws IOException {
		String name = null;
		while (!ProtoNameValidator.isValidEntityFieldName(name)) {
			name = lineReader.readLine(promptPrefix(i18n.getMessage("proto.entity.column.fieldName"))).trim();
			if (!ProtoNameValidator.isValidEntityFieldName(name)) {
				printError(i18n.getMessage("proto.entity.column.fieldName.invalid"));
			}
		}
		return name;
	}

	/**
	 * Prompt for column name with default suggestion (UPPER_SNAKE_CASE).
	 */
	private String promptColumnName(String fieldName) throws IOException {
		// The suggestion is shown in the prompt and used when the user presses Enter; for field
		// name createdAt the default is CREATED_AT.
		String defaultColumnName = toUpperSnakeCase(fieldName);
		String input = lineReader.readLine(promptPrefix(i18n.getMessage("proto.entity.column.columnName") + " [default: " + defaultColumnName + "]")).trim();
		return input.isEmpty() ? defaultColumnName : input;
	}

	/**
	 * Prompt for column field description.
	 */
	private String promptFieldDescription() throws IOException {
		return lineReader.readLine(promptPrefix(i18n.getMessage("proto.entity.column.description"))).trim();
	}

	/**
	 * Prompt for generation type selection.
	 */
	private GenerationType promptGenerationType() throws IOException {
		// An empty message prints a blank line without the info icon, separating the menu from
		// earlier output.
		printInfo("");
		printInfo(i18n.getMessage("proto.entity.column.generationType.prompt"));
		printInfo("  1. " + i18n.getMessage("proto.entity.column.generationType.auto"));
		printInfo("  2. " + i18n.getMessage("proto.entity.column.generationType.identity"));
		printInfo("  3. " + i18n.getMessage("proto.entity.column.generationType.sequence"));
		printInfo("  4. " + i18n.getMessage("proto.entity.column.generationType.table"));
		printInfo("  5. " + i18n.getMessage("proto.entity.column.generationType.uuid"));

		// promptChoice only returns a value from 1 to 5, and Enter gives 1, which maps to AUTO.
		int choice = promptChoice(1, 5, 1);
		GenerationType type;
		switch (choice) {
			case 1 -> type = GenerationType.AUTO;
			case 2 -> type = GenerationType.IDENTITY;
			case 3 -> type = GenerationType.SEQUENCE;
			case 4 -> type = GenerationType.TABLE;
			case 5 -> type = GenerationType.UUID;
			default -> type = GenerationType.AUTO;
		}

		return type;
	}

	/**
	 * Prompt for generator name (optional).
	 */
	private String promptGenerator() throws IOException {
		return lineReader.readLine(promptPrefix(i18n.getMessage("proto.entity.column.generator") + " (optional)")).trim();
	}

	/**
	 * Prompt for enum refer name.
	 */
	private String promptEnumRefer() throws IOException {
		return lineReader.readLine(promptPrefix(i18n.getMessage("proto.entity.column.enumRefer"))).trim();
	}

	/**
	 * Prompt for enum type selection.
	 */
	private EnumType promptEnumType() throws IOException {
		printInfo("");
		printInfo(i18n.getMessage("proto.entity.column.enumType.prompt"));
		printInfo("  1. " + i18n.getMessage("proto.entity.column.enumType.string"));
		printInfo("  2. " + i18n.getMessage("proto.entity.column.enumType.code"));

		int choice = promptChoice(1, 2, 1);
		// The choice is limited to 1 or 2, so anything other than 1 here means 2 and maps to CODE;
		// Enter gives STRING.
		return choice == 1 ? EnumType.STRING : EnumType.CODE;
	}

	/**
	 * Prompt for data type selection.
	 */
	private Types promptDataType() throws IOException {
		printInfo("");
		printInfo(i18n.getMessage("proto.entity.column.dataType.prompt"));
		printInfo("  1. VARCHAR (string)");
		printInfo("  2. INTEGER (int32)");
		printInfo("  3. BIGINT (int64)");
		printInfo("  4. BOOLEAN (bool)");
		printInfo("  5. DOUBLE");
		printInfo("  6. DECIMAL (string)");
		printInfo("  7. DATE (string)");
		printInfo("  8. TIMESTAMP (string)");

		// Enter picks option 1, VARCHAR; the names in parentheses are the proto field types shown
		// to the user, not part of the value returned.
		int choice = promptChoice(1, 8, 1);
		Types types;
		switch (choice) {
			case 1 -> types = Types.VARCHAR;
			case 2 -> types = Types.INTEGER;
			case 3 -> types = Types.BIGINT;
			case 4 -> types = Types.BOOLEAN;
			case 5 -> types = Types.DOUBLE;
			case 6 -> types = Types.DECIMAL;
			case 7 -> types = Types.DATE;
			case 8 -> types = Types.TIMESTAMP;
			default -> types = Types.VARCHAR;
		}

		return types;
	}

	// ========== Package & File ==========

	/**
	 * Prompt for package name.
	 */
	private String promptPackage() throws IOException {
		printHeader(i18n.getMessage("proto.entity.header.package"));

		// The base package is only displayed; the method returns just the relative path the user
		// types, without joining it to the base.
		String basePackage = wireContext.getPackageName();
		printInfo(i18n.getMessage("proto.entity.package.info", basePackage));
		printInfo(i18n.getMessage("proto.entity.package.hint"));
		printInfo(i18n.getMessage("proto.entity.package.final", basePackage));

		String relativePath = null;
		// Any non-empty text is accepted, since there is no format check on the path.
		while (relativePath == null || relativePath.trim().isEmpty()) {
			relativePath = lineReader.readLine(promptPrefix(i18n.getMessage("proto.entity.package.label"))).trim();
			if (relativePath.isEmpty()) {
				printError(i18n.getMessage("proto.entity.package.empty"));
			}
		}

		return relativePath;
	}

	/**
	 * Prompt for proto file name.
	 */
	private String promptProtoFileName() throws IOException {
		printHeader(i18n.getMessage("proto.entity.header.file"));

		printInfo(i18n.getMessage("proto.entity.file.hint"));

		String fileName = null;
		// A missing .proto suffix is appended, so user becomes user.proto and user.proto is kept
		// as is; the check is case-sensitive, so USER.PROTO becomes USER.PROTO.proto.
		while (fileName == null || fileName.trim().isEmpty()) {
			fileName = lineReader.readLine(promptPrefix(i18n.getMessage("proto.entity.file.label"))).trim();
			if (fileName.isEmpty()) {
				// The label key is reused and English text is appended, so this one error message
				// is only partly localized.
				printError(i18n.getMessage("proto.entity.file.label") + " cannot be empty");
			} else if (!fileName.endsWith(".proto")) {
				fileName = fileName + ".proto";
			}
		}

		return fileName;
	}

	// ========== Helper Methods ==========

	/**
	 * Prompt for yes/no question.
	 */
	private boolean promptYesNo(String message) throws IOException {
		// Only y or yes in any case count as yes; an empty line or anything else is no, which is
		// why the prompt shows N as the default.
		String input = lineReader.readLine(promptPrefix(message + " [y/N]")).trim();
		return input.equalsIgnoreCase("y") || input.equalsIgnoreCase("yes");
	}

	/**
	 * Prompt for numeric choice.
	 */
	private int promptChoice(int min, int max, int defaultValue) throws IOException {
		// Enter returns the default at once without a range check, so callers must pass a default
		// inside min..max.
		String input = lineReader.readLine(promptPrefix(i18n.getMessage("proto.entity.choice.prompt") + " [default: " + defaultValue + "]")).trim();

		if (input.isEmpty()) {
			return defaultValue;
		}

		try {
			// A non-number such as abc throws and is swallowed, and an out-of-range number such as
			// 9 with max 8 falls through; both reach the same error and re-prompt.
			int choice = Integer.parseInt(input);
			if (choice >= min && choice <= max) {
				return choice;
			}
		} catch (NumberFormatException e) {
			// Handled below
		}

		printError(i18n.getMessage("proto.entity.choice.invalid", min, max));
		// Each invalid entry retries by recursion, so every bad answer adds one stack frame until
		// a valid one is given.
		return promptChoice(min, max, defaultValue);
	}

	/**
	 * Convert camelCase to UPPER_SNAKE_CASE.
	 */
	private String toUpperSnakeCase(String camelCase) {
		// Null or empty input is returned unchanged rather than converted.
		if (camelCase == null || camelCase.isEmpty()) {
			return camelCase;
		}
		// An underscore is inserted only where a lowercase letter is directly followed by an
		// uppercase one: userID becomes USER_ID, HTTPServer becomes HTTPSERVER, and field1Name
		// becomes FIELD1NAME because a digit is not matched by [a-z].
		return camelCase.replaceAll("([a-z])([A-Z])", "$1_$2").toUpperCase();
	}

	// ========== Command Output ==========

	/**
	 * Print title header.
	 */
	private void printTitle(String title) {
		AttributedStringBuilder sb = new AttributedStringBuilder();
		// The style is set before appending, so the whole title and the 50-character rule below it
		// come out bold cyan.
		sb.style(AttributedStyle.DEFAULT.bold().foreground(AttributedStyle.CYAN));
		sb.append("\n📝 " + title + "\n");
		sb.append("━".repeat(50) + "\n");
		// toAnsi turns the styled text into escape sequences, and the flush makes it appear before
		// the next readLine prompt.
		terminal.writer().println(sb.toAnsi());
		terminal.writer().flush();
	}

	/**
	 * Print section header.
	 */
	private void printHeader(String title) {
		AttributedStringBuilder sb = new AttributedStringBuilder();
		sb.style(AttributedStyle.DEFAULT.bold().foreground(AttributedStyle.CYAN));
		sb.append("\n━━━ " + title + " ━━━\n");
		terminal.writer().println(sb.toAnsi());
		terminal.writer().flush();
	}

	/**
	 * Print info message.
	 */
	private void printInfo(String message) {
		AttributedStringBuilder sb = new AttributedStringBuilder();
		sb.style(AttributedStyle.DEFAULT.foreground(AttributedStyle.YELLOW));
		// An empty message prints only a blank line, without the info icon.
		sb.append(message.isEmpty() ? "" : "ℹ " + message);
		terminal.writer().println(sb.toAnsi());
		terminal.writer().flush();
	}

	/**
	 * Print error message.
	 */
	private void printError(String message) {
		AttributedStringBuilder sb = new AttributedStringBuilder();
		sb.style(AttributedStyle.DEFAULT.foreground(AttributedStyle.RED));
		sb.append("✗ " + message);
		terminal.writer().println(sb.toAnsi());
		terminal.writer().flush();
	}

	/**
	 * Print success message.
	 */
	private void printSuccess(String message) {
		AttributedStringBuilder sb = new AttributedStringBuilder();
		sb.style(AttributedStyle.DEFAULT.foreground(AttributedStyle.GREEN));
		sb.append("✓ " + message);
		terminal.writer().println(sb.toAnsi());
		terminal.writer().flush();
	}

	/**
	 * Returns an ANSI-styled string used as the readLine prompt, in the form of an arrow, the
	 * label, a colon and a space; nothing is printed here.
	 */
	private String promptPrefix(String label) {
		AttributedStringBuilder sb = new AttributedStringBuilder();
		sb.style(AttributedStyle.DEFAULT.foreground(AttributedStyle.GREEN));
		sb.append("➤ " + label + ": ");
		return sb.toAnsi();
	}
}
