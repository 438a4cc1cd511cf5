package hope.common.repl.util;

import hope.common.proto.constant.Meta;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Merges new authorities into existing authority proto file.
 * Preserves existing enum values and adds new ones with incremented indices and codes.
 */
public class AuthorityMerger {

	// Pattern to find enum definition
	private static final Pattern ENUM_START_PATTERN = Pattern.compile(
			"enum\\s+(\\w+Authority(?:Enum)?)\\s*\\{"
	);

	// Pattern to find enum values with codes
	// Format: NAME = INDEX [(hope.constant.field) = {code: CODE, message: "...", message2: "..."}];
	private static final Pattern ENUM_VALUE_PATTERN = Pattern.compile(
			"(\\w+)\\s*=\\s*(\\d+)\\s*\\[\\s*\\(hope\\.constant\\.field\\)\\s*=\\s*\\{.*?code\\s*:\\s*(\\d+).*?\\}]\\s*;",
			Pattern.DOTALL
	);

	// Simpler pattern for enum values without options
	private static final Pattern SIMPLE_ENUM_VALUE_PATTERN = Pattern.compile(
			"(\\w+)\\s*=\\s*(\\d+\\s*;)"
	);

	/**
	 * Must find the same enum as ENUM_START_PATTERN. Both patterns take the first enum named
	 * ...Authority or ...AuthorityEnum.
	 */
	private static final Pattern ENUM_START_FOR_INSERT_PATTERN = Pattern.compile(
			"(enum\\s+\\w+Authority(?:Enum)?\\s*\\{)",
			Pattern.DOTALL
	);

	private final Path protoFilePath;
	/**
	 * This state is filled by parseExistingEnum and advanced by the generators. It is never reset,
	 * so a second merge on the same instance starts from the values left by the first.
	 */
	private String originalContent;
	private String enumName;
	/**
	 * Starts at -1 so the first value added to an empty enum gets index 0. Codes start after 0, so
	 * the first generated code is 1.
	 */
	private int maxEnumIndex = -1;
	private int maxCode = 0;
	private final Set<String> existingAuthorities = new HashSet<>();

	public AuthorityMerger(Path protoFilePath) {
		this.protoFilePath = protoFilePath;
	}

	/**
	 * Merge new authorities into the proto file.
	 *
	 * @param newAuthorities list of authority names (e.g., ["ACCOUNT_CREATE", "ACCOUNT_DELETE"])
	 * @return MergeResult containing success status and added authorities
	 */
	public MergeResult merge(List<String> newAuthorities) throws IOException {
		if (!Files.exists(protoFilePath)) {
			return MergeResult.failure("Proto file not found: " + protoFilePath);
		}

		// Read and written back as UTF-8.
		originalContent = Files.readString(protoFilePath, StandardCharsets.UTF_8);

		// Parse existing enum
		if (!parseExistingEnum()) {
			return MergeResult.failure("No authority enum found in proto file");
		}

		// Filter out already existing authorities, and repeats in any letter case
		Set<String> seen = new HashSet<>(existingAuthorities);
		List<String> toAdd = newAuthorities.stream()
				.filter(a -> seen.add(a.toUpperCase()))
				.toList();

		if (toAdd.isEmpty()) {
			// Nothing new to add: the file is not written and the added list is empty.
			return MergeResult.success(Collections.emptyList(), existingAuthorities);
		}

		// Generate new entries
		String newEntries = generateNewEntries(toAdd);

		// Insert before closing brace
		String modifiedContent = insertNewEntries(originalContent, newEntries);

		// Write back to file
		Files.writeString(protoFilePath, modifiedContent, StandardCharsets.UTF_8);

		// The existing set holds the names from before this merge and does not include the added
		// ones.
		return MergeResult.success(toAdd, existingAuthorities);
	}

	/**
	 * Merge new authorities with their Meta info into the proto file.
	 *
	 * @param authorityMetas list of Meta objects containing authority names and messages
	 * @return MergeResult containing success status and added authorities
	 */
	public MergeResult mergeWithMeta(List<Meta> authorityMetas) throws IOException {
		if (!Files.exists(protoFilePath)) {
			return MergeResult.failure("Proto file not found: " + protoFilePath);
		}

		originalContent = Files.readString(protoFilePath, StandardCharsets.UTF_8);

		// Parse existing enum
		if (!parseExistingEnum()) {
			return MergeResult.failure("No authority enum found in proto file");
		}

		// Filter out already existing authorities, and repeated titles in any letter case
		Set<String> seen = new HashSet<>(existingAuthorities);
		List<Meta> toAdd = authorityMetas.stream()
				.filter(m -> m.getTitle() != null && !m.getTitle().isEmpty())
				.filter(m -> seen.add(m.getTitle().toUpperCase()))
				.toList();

		// Metas with a null or empty title were already dropped, so they are never written.
		if (toAdd.isEmpty()) {
			return MergeResult.success(Collections.emptyList(), existingAuthorities);
		}

		// Generate new entries with Meta info
		String newEntries = generateNewEntriesWithMeta(toAdd);

		// Insert before closing brace
		String modifiedContent = insertNewEntries(originalContent, newEntries);

		// Write back to file
		Files.writeString(protoFilePath, modifiedContent, StandardCharsets.UTF_8);

		// Returned names keep the title's original case, while the file receives them uppercased.
		List<String> addedNames = toAdd.stream().map(Meta::getTitle).toList();
		return MergeResult.success(addedNames, existingAuthorities);
	}

	/**
	 * Parse existing enum to extract max index, max code, and existing authorities.
	 */
	private boolean parseExistingEnum() {
		// Only the first matching enum in the file is parsed.
		Matcher enumStartMatcher = ENUM_START_PATTERN.matcher(originalContent);
		if (!enumStartMatcher.find()) {
			return false;
		}

		enumName = enumStartMatcher.group(1);
		// end() lies just past the opening brace, so the brace search starts at depth 1.
		int enumStartPos = enumStartMatcher.end();

		// Find matching closing brace
		int enumEndPos = findMatchingClosingBrace(originalContent, enumStartPos);
		if (enumEndPos == -1) {
			return false;
		}

		// The body excludes both braces.
		String enumBody = originalContent.substring(enumStartPos, enumEndPos);

		// Find all enum values with codes
		Matcher valueMatcher = ENUM_VALUE_PATTERN.matcher(enumBody);
		// DOTALL lets the option block span lines. The lazy parts stop at the first "code:" and
		// the first "}]".
		while (valueMatcher.find()) {
			String name = valueMatcher.group(1);
			// Numbers beyond int range make parseInt throw NumberFormatException.
			int index = Integer.parseInt(valueMatcher.group(2));
			int code = Integer.parseInt(valueMatcher.group(3));

			existingAuthorities.add(name.toUpperCase());
			maxEnumIndex = Math.max(maxEnumIndex, index);
			maxCode = Math.max(maxCode, code);
		}

		// Also handle simple enum values (just NAME = INDEX;)
		Matcher simpleMatcher = SIMPLE_ENUM_VALUE_PATTERN.matcher(enumBody);
		// Catches plain NAME = INDEX; values. They raise the max index but never the max code.
		while (simpleMatcher.find()) {
			String name = simpleMatcher.group(1);
			// Group 2 includes the semicolon, which is stripped before parsing.
			String indexStr = simpleMatcher.group(2).replace(";", "").trim();
			int index = Integer.parseInt(indexStr);

			existingAuthorities.add(name.toUpperCase());
			maxEnumIndex = Math.max(maxEnumIndex, index);
		}

		return true;
	}

	/**
	 * Find the position of the matching closing brace.
	 */
	private int findMatchingClosingBrace(String content, int startPos) {
		// Every brace character is counted, including any inside comments or string literals.
		int braceCount = 1;
		for (int i = startPos; i < content.length(); i++) {
			char c = content.charAt(i);
			if (c == '{') {
				braceCount++;
			} else if (c == '}') {
				braceCount--;
				if (braceCount == 0) {
					return i;
				}
			}
		}
		// -1 means the braces are unbalanced after startPos.
		return -1;
	}

	/**
	 * Generate new enum entries for the given authorities.
	 */
	private String generateNewEntries(List<String> authorities) {
		StringBuilder sb = new StringBuilder();

		// Each entry takes the next index and next code. With max index 4 and max code 1005, two
		// new names get 5/1006 and 6/1007.
		for (String authority : authorities) {
			maxEnumIndex++;
			maxCode++;

			sb.append("\n    ");
			// Only the name is uppercased. Message and description are derived from the original
			// string.
			sb.append(authority.toUpperCase());
			sb.append(" = ");
			sb.append(maxEnumIndex);
			sb.append(" [(hope.constant.field) = {code: ");
			sb.append(maxCode);
			sb.append(", message: \"");
			sb.append(formatMessage(authority));
			sb.append("\", message2: \"");
			sb.append(formatDescription(authority));
			sb.append("\"}];");
		}

		return sb.toString();
	}

	/**
	 * Generate new enum entries with Meta info (message and message2 from spec).
	 */
	private String generateNewEntriesWithMeta(List<Meta> authorities) {
		StringBuilder sb = new StringBuilder();

		for (Meta meta : authorities) {
			// A meta code above the current max is used as given and becomes the new max.
			// Otherwise the next free code is taken. With max 1005: meta code 2000 is used as
			// 2000, meta code 1003 becomes 1006.
			maxEnumIndex++;
			// Use the code from meta if it exceeds the current max, otherwise auto-increment
			int code = meta.getCode() > maxCode ? meta.getCode() : ++maxCode;
			maxCode = Math.max(maxCode, code);

			sb.append("\n    ");
			sb.append(meta.getTitle().toUpperCase());
			sb.append(" = ");
			sb.append(maxEnumIndex);
			sb.append(" [(hope.constant.field) = {code: ");
			sb.append(code);
			sb.append(", message: \"");
			// Use meta.message if available, otherwise generate from title
			String message = meta.getMessage();
			// A null or empty message falls back to the generated "a:b" form.
			sb.append(message != null && !message.isEmpty() ? Utils.protoText(message) : formatMessage(meta.getTitle()));
			sb.append("\", message2: \"");
			// Use meta.message2 (description) if available, otherwise generate from title
			String message2 = meta.getMessage2();
			sb.append(message2 != null && !message2.isEmpty() ? Utils.protoText(message2) : formatDescription(meta.getTitle()));
			sb.append("\"}];");
		}

		return sb.toString();
	}

	/**
	 * Insert new entries before the closing brace of the enum.
	 */
	private String insertNewEntries(String content, String newEntries) {
		// The content is scanned again, so this finds the same first enum that parseExistingEnum
		// read.
		Matcher enumStartMatcher = ENUM_START_FOR_INSERT_PATTERN.matcher(content);
		if (!enumStartMatcher.find()) {
			throw new IllegalStateException("Cannot find enum block in proto file");
		}

		int enumStartPos = enumStartMatcher.end();
		int enumEndPos = findMatchingClosingBrace(content, enumStartPos);

		if (enumEndPos == -1) {
			throw new IllegalStateException("Cannot find enum closing brace in proto file");
		}

		// Insert new entries before the closing brace
		String before = content.substring(0, enumEndPos);
		String after = content.substring(enumEndPos);

		// Each entry already starts with a newline. The trailing newline and indent put the
		// closing brace on its own line after the added entries.
		return before + newEntries + "\n    " + after;
	}

	/**
	 * Convert authority name to message format (lowercase with colon separator).
	 * Example: ACCOUNT_CREATE -> "account:create"
	 */
	private String formatMessage(String authority) {
		return authority.toLowerCase().replace('_', ':');
	}

	/**
	 * Generate description from authority name.
	 * Example: ACCOUNT_CREATE -> "Authority to account create"
	 */
	private String formatDescription(String authority) {
		String[] parts = authority.toLowerCase().split("_");
		StringBuilder desc = new StringBuilder("Authority to ");
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				desc.append(" ");
			}
			desc.append(parts[i]);
		}
		return desc.toString();
	}

	public String getEnumName() {
		return enumName;
	}

	public int getMaxEnumIndex() {
		return maxEnumIndex;
	}

	public int getMaxCode() {
		return maxCode;
	}

	/**
	 * A read-only view, so it reflects later parses on this instance.
	 */
	public Set<String> getExistingAuthorities() {
		return Collections.unmodifiableSet(existingAuthorities);
	}

	/**
	 * Result of merge operation.
	 */
	public static class MergeResult {
		private final boolean success;
		private final String errorMessage;
		private final List<String> addedAuthorities;
		private final Set<String> existingAuthorities;

		private MergeResult(boolean success, String errorMessage,
		                    List<String> addedAuthorities, Set<String> existingAuthorities) {
			this.success = success;
			this.errorMessage = errorMessage;
			// Null lists and sets become empty ones, so the getters never return null.
			this.addedAuthorities = addedAuthorities != null ? addedAuthorities : Collections.emptyList();
			this.existingAuthorities = existingAuthorities != null
					? Collections.unmodifiableSet(existingAuthorities)
					: Collections.emptySet();
		}

		public static MergeResult success(List<String> added, Set<String> existing) {
			return new MergeResult(true, null, added, existing);
		}

		public static MergeResult failure(String errorMessage) {
			return new MergeResult(false, errorMessage, null, null);
		}

		public boolean isSuccess() {
			return success;
		}

		public String getErrorMessage() {
			return errorMessage;
		}

		public List<String> getAddedAuthorities() {
			return addedAuthorities;
		}

		public Set<String> getExistingAuthorities() {
			return existingAuthorities;
		}

		@Override
		public String toString() {
			if (success) {
				return "MergeResult{success=true, added=" + addedAuthorities + "}";
			}
			return "MergeResult{success=false, error='" + errorMessage + "'}";
		}
	}
}
