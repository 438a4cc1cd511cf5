/*
 * Runs an interactive terminal wizard that collects project settings and packs them into a
 * SpringInitializrService.SpringInitRequest plus an ApihugInitContext. execute drives the steps in
 * a fixed order: boot and Java selection from the metadata, coordinate prompts that loop until the
 * input is valid, then port, cache, WebSocket and API root, then dependency search, a summary and
 * a confirmation. The cache and websocket fields are set before promptDependencies runs, and it
 * reads them to add the matching dependencies, so that order matters. A small version-range
 * matcher filters the search results against the chosen boot version, and display helpers write
 * styled ANSI text to the terminal writer.
 */
package hope.common.repl.init;

import hope.common.repl.i18n.I18nService;
import hope.common.utils.MavenCoordinatesHelper;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.jline.reader.LineReader;
import org.jline.terminal.Terminal;
import org.jline.utils.AttributedStringBuilder;
import org.jline.utils.AttributedStyle;
import org.springframework.shell.table.ArrayTableModel;
import org.springframework.shell.table.BorderStyle;
import org.springframework.shell.table.Table;
import org.springframework.shell.table.TableBuilder;
import org.springframework.shell.table.TableModel;

/**
 * Interactive wizard that guides the user through project configuration. Reads
 * from Spring Initializr metadata for dynamic options.
 */
public class SpringInitFlow {
	/**
	 * Used both as the pre-filled text of the port prompt and as the fallback when the entered
	 * port is out of range or not a number.
	 */
	private static final int DEFAULT_PORT = 10890;
	private static final String DEFAULT_API_ROOT = "/api";

	private final Terminal terminal;
	private final LineReader lineReader;
	private final SpringInitializrService.SpringInitMetadata metadata;
	private final I18nService i18n;

	/**
	 * Mutable wizard state written by execute; cache and websocket must be set before
	 * promptDependencies is called because it reads both.
	 */
	boolean websocket;
	ApihugInitContext.CacheType cache = ApihugInitContext.CacheType.NONE;
	String apiRoot = DEFAULT_API_ROOT;
	int port = DEFAULT_PORT;
	
	public SpringInitFlow(Terminal terminal, LineReader lineReader, SpringInitializrService.SpringInitMetadata metadata,
			I18nService i18n) {
		this.terminal = terminal;
		this.lineReader = lineReader;
		this.metadata = metadata;
		this.i18n = i18n;
	}

	/**
	 * Returns a subList view of the first max entries rather than a copy, and passes null or short
	 * lists through unchanged; for example, 8 boot versions with max 6 yields the first 6.
	 */
	private static List<SpringInitializrService.NamedValue> limitList(
			List<SpringInitializrService.NamedValue> list, int max) {
		if (list != null && list.size() > max) {
			return list.subList(0, max);
		}
		return list;
	}

	/**
	 * Executes the full wizard flow.
	 *
	 * @param serviceUrl Spring Initializr service URL
	 * @return combined context, or null if user aborted
	 * @throws IOException if the terminal prompts fail
	 */
	public ApihugInitContext execute(String serviceUrl) throws IOException {
		printTitle(i18n.getMessage("apihug.init.title"));
		println("");

		// ── 1. Defaults ──────────────────────────────────────────────────
		var type = "gradle-project";
		var language = "java";
		var packaging = "jar";

		// ── 2. Spring ────────────────────────────────────────────────────
		var onlySpringBoot4 = metadata.bootVersions().stream().filter(it -> !it.name().startsWith("3.")).collect(Collectors.toList());
		// Boot versions whose name starts with "3." are dropped and at most six remain. If the
		// metadata default is not among them, promptSelection has no default index, so an empty
		// entry falls to its warning path and returns defaultId. promptSelectionNamed then wraps
		// that id in a synthetic NamedValue.
		var bootVersion = promptSelectionNamed(i18n.getMessage("apihug.init.header.springboot"), i18n.getMessage("apihug.init.prompt.bootVersion"), limitList(onlySpringBoot4, 6),
				metadata.defaultBootVersion());
		// A null section header makes promptSelection print the label itself as the header.
		var javaVersion = promptSelection(null, i18n.getMessage("apihug.init.prompt.javaVersion"), metadata.javaVersions(), metadata.defaultJavaVersion());

		// ── 3. Metadata ──────────────────────────────────────────────────
		println("");
		printHeader(i18n.getMessage("apihug.init.header.metadata"));
		// The metadata defaults map may supply the group id; otherwise "com.example" is used.
		var defaultGroup = metadata.defaults().getOrDefault("groupId", "com.example");
		// The third readLine argument pre-fills the edit buffer with the default, so pressing
		// Enter accepts it; an entry that is blank after trimming also falls back to the default.
		var groupId = lineReader.readLine(promptPrefix(i18n.getMessage("apihug.init.prompt.groupId")), null, defaultGroup)
				.trim();
		groupId = groupId.isEmpty() ? defaultGroup : groupId;

		// Re-prompts until the id is valid. Blank input is replaced by the default each time, so
		// if the default itself were invalid, only a valid typed value ends the loop.
		while (!MavenCoordinatesHelper.isValidGroupId(groupId)) {
			printError(i18n.getMessage("apihug.init.prompt.groupId.invalid"));
			groupId = lineReader.readLine(promptPrefix(i18n.getMessage("apihug.init.prompt.groupId")), null, defaultGroup).trim();
			groupId = groupId.isEmpty() ? defaultGroup : groupId;
		}

		// ── 4. Domain ─────────────────────────────────────
		var defaultDomain = "demo";
		var domain = lineReader.readLine(promptPrefix(i18n.getMessage("apihug.init.prompt.domain")), null, defaultDomain)
				.trim();
		domain = domain.isEmpty() ? defaultDomain : domain;
		// The domain is checked with the artifact-id rules because it also seeds the default
		// artifact id and the default package name.
		while (!MavenCoordinatesHelper.isValidArtifactId(domain)) {
			printError(i18n.getMessage("apihug.init.prompt.domain.invalid"));
			domain = lineReader.readLine(promptPrefix(i18n.getMessage("apihug.init.prompt.domain")), null, defaultDomain).trim();
			domain = domain.isEmpty() ? defaultDomain : domain;
		}

		// ── 5. Artifact ID ───────────────────────────────────────────────
		var defaultArtifact = domain + "-app";
		// The default artifact is derived from the domain, e.g. domain "demo" gives "demo-app".
		var artifactId = lineReader.readLine(promptPrefix(i18n.getMessage("apihug.init.prompt.artifactId")), null, defaultArtifact)
				.trim();
		artifactId = artifactId.isEmpty() ? defaultArtifact : artifactId;

		while (!MavenCoordinatesHelper.isValidArtifactId(artifactId)) {
			printError(i18n.getMessage("apihug.init.prompt.artifactId.invalid"));
			artifactId = lineReader.readLine(promptPrefix(i18n.getMessage("apihug.init.prompt.artifactId")), null, defaultArtifact)
					.trim();
			artifactId = artifactId.isEmpty() ? defaultArtifact : artifactId;
		}

		// ── 6. Name ──────────────────────────────────────────────────────
		String name = null;
		// Rejects any name for which a file or directory already exists under the current working
		// directory, resolved as an absolute path; the loop only ends when the user enters a free
		// name.
		while (name == null) {
			var defaultName = artifactId;
			var candidate = lineReader.readLine(promptPrefix(i18n.getMessage("apihug.init.prompt.name")), null,
					defaultName).trim();
			candidate = candidate.isEmpty() ? defaultName : candidate;

			var targetDir = Path.of("").toAbsolutePath().resolve(candidate);
			if (targetDir.toFile().exists()) {
				printError(i18n.getMessage("apihug.init.prompt.name.exists", candidate));
			} else {
				name = candidate;
			}
		}

		// ── 7. Description ───────────────────────────────────────────────
		var defaultDesc = metadata.defaults().getOrDefault("description", "Demo project for Spring Boot");
		// The description is taken as entered and is not validated.
		var description = lineReader.readLine(promptPrefix(i18n.getMessage("apihug.init.prompt.description")), null,
				defaultDesc).trim();
		description = description.isEmpty() ? defaultDesc : description;

		// ── 8. Package Name ──────────────────────────────────────────────
		var defaultPkg = groupId + "." + domain;
		// The default package joins group and domain, e.g. "com.example" and "demo" give
		// "com.example.demo".
		var packageName = lineReader.readLine(promptPrefix(i18n.getMessage("apihug.init.prompt.packageName")), null, defaultPkg).trim();
		packageName = packageName.isEmpty() ? defaultPkg : packageName;

		// An invalid package gets an error and a valid package without the group prefix gets a
		// warning; both re-prompt. The check is a plain string prefix, so "com.examplefoo" passes
		// for group "com.example".
		while (!MavenCoordinatesHelper.isValidJavaPackage(packageName) || !packageName.startsWith(groupId)) {
			if (!MavenCoordinatesHelper.isValidJavaPackage(packageName)) {
				printError(i18n.getMessage("apihug.init.prompt.packageName.invalid",
						packageName.isEmpty() ? "(empty)" : packageName));
			} else {
				printWarning(i18n.getMessage("apihug.init.prompt.packageName.prefix", groupId));
			}
			packageName = lineReader.readLine(promptPrefix(i18n.getMessage("apihug.init.prompt.packageName")), null,
					defaultPkg).trim();
			packageName = packageName.isEmpty() ? defaultPkg : packageName;
		}

		// ── 9. API Port ──────────────────────────────────────────────────
		port = DEFAULT_PORT;
		var portInput = lineReader.readLine(promptPrefix(i18n.getMessage("apihug.init.prompt.port")), null,
				String.valueOf(DEFAULT_PORT)).trim();

		if (!portInput.isEmpty()) {
			try {
				var p = Integer.parseInt(portInput);
				if (p >= 1024 && p <= 65535) {
					port = p;
				} else {
					printWarning(i18n.getMessage("apihug.init.prompt.port.invalid"));
				}
			} catch (NumberFormatException e) {
				printWarning(i18n.getMessage("apihug.init.prompt.port.invalid"));
			}
		}

		// ── 10. Cache ────────────────────────────────────────────────────
		println("");
		// Item 1 is drawn as the default and the prompt is pre-filled with "1" to match.
		printHeader("Cache Provider");
		var types = ApihugInitContext.CacheType.values();
		for (int i = 0; i < types.length; i++) {
			var asb = new AttributedStringBuilder();
			asb.append("   " + (i + 1) + ". ", AttributedStyle.DEFAULT);
			asb.append(types[i].label, i == 0 ? AttributedStyle.BOLD.foreground(AttributedStyle.CYAN) : AttributedStyle.DEFAULT);
			if (i == 0) {
				asb.append(" *default*", AttributedStyle.DEFAULT.foreground(AttributedStyle.GREEN));
			}
			terminal.writer().println(asb.toAnsi());
		}
		terminal.writer().flush();
		// Blank input selects NONE. A number out of range also silently becomes NONE, while a
		// non-number warns first and then becomes NONE.
		String cacheInput = lineReader.readLine(promptPrefix("Cache [1-" + types.length + "]"), null, "1").trim();
		if (cacheInput.isEmpty()) {
			cache = ApihugInitContext.CacheType.NONE;
		} else {
			try {
				// Converts the 1-based menu number to an array index; e.g. "0" gives -1, which is
				// out of range and maps to NONE without a warning.
				int idx = Integer.parseInt(cacheInput) - 1;
				cache = (idx >= 0 && idx < types.length) ? types[idx] : ApihugInitContext.CacheType.NONE;
			} catch (NumberFormatException ignored) {
				printWarning("Invalid selection, defaulting to No cache.");
				cache = ApihugInitContext.CacheType.NONE;
			}
		}

		// ── 11. WebSocket ────────────────────────────────────────────────
		websocket = promptConfirm("Enable WebSocket", false);

		// ── 12. API Root ─────────────────────────────────────────────────
		apiRoot = DEFAULT_API_ROOT;
		// Blank input or "/api" keeps the default. Input without a leading slash warns and keeps
		// the default. Anything else is kept exactly as typed, including any trailing slash.
		var rawApiRoot = lineReader.readLine(promptPrefix(i18n.getMessage("apihug.init.prompt.apiRoot")), null, DEFAULT_API_ROOT).trim();
		if (rawApiRoot.isEmpty() || rawApiRoot.equals(DEFAULT_API_ROOT)) {
			apiRoot = DEFAULT_API_ROOT;
		} else if (!rawApiRoot.startsWith("/")) {
			printWarning(i18n.getMessage("apihug.init.prompt.apiRoot.invalid"));
			apiRoot = DEFAULT_API_ROOT;
		} else {
			apiRoot = rawApiRoot;
		}
		// hasUi only goes into the returned context and is not shown in the summary.
		var hasUi = promptConfirm("Need Ui?", false);

		// ── 13. Dependencies ─────────────────────────────────────────────
		println("");
		printHeader(i18n.getMessage("apihug.init.header.deps"));
		// The chosen boot version is passed so that search results can be filtered by each
		// dependency's version range.
		var dependencies = promptDependencies(bootVersion);

		// ── Summary + Confirm ─────────────────────────────────────────────
		println("");
		// artifactId is passed twice, the second time as the output directory, so the summary
		// shows the artifact id as the output dir.
		printSummary(type, language, bootVersion, groupId, artifactId, name, description, packageName, packaging,
				javaVersion, dependencies, artifactId, domain, port, cache, apiRoot);

		// Declining after all the prompts discards every answer and makes execute return null, so
		// callers must handle null.
		boolean confirmed = promptConfirm("Generate project?", true);
		if (!confirmed) {
			println("");
			printWarning("Aborted by user.");
			return null;
		}

		// ── Build result ─────────────────────────────────────────────────
		var springRequest = new SpringInitializrService.SpringInitRequest(serviceUrl, groupId, artifactId, name,
				description, packageName, type, packaging, language, javaVersion, bootVersion, dependencies);

		// The context adds the wizard-only settings (domain, port, cache, WebSocket, API root, UI)
		// to the Initializr request.
		return new ApihugInitContext(springRequest, domain, port, cache, websocket, apiRoot, hasUi);
	}

	// ── Selection helpers ───────────────────────────────────────────────

	private SpringInitializrService.NamedValue promptSelectionNamed(String sectionHeader, String label,
			List<SpringInitializrService.NamedValue> options, String defaultId) {
		// With no options there is nothing to choose, so the default id, or "" when it is null, is
		// used as both id and name.
		if (options == null || options.isEmpty()) {
			var fallback = defaultId != null ? defaultId : "";
			return new SpringInitializrService.NamedValue(fallback, fallback);
		}
		String selectedId = promptSelection(sectionHeader, label, options, defaultId);
		// A selected id that is not among the options, such as a default filtered out earlier, is
		// wrapped with the id also used as its display name.
		return options.stream().filter(nv -> nv.id().equals(selectedId)).findFirst()
				.orElse(new SpringInitializrService.NamedValue(selectedId, selectedId));
	}

	/**
	 * Numbered picker: prints header + indexed list, user presses Enter for
	 * default
	 * or types a number (or exact ID).
	 */
	private String promptSelection(String sectionHeader, String label, List<SpringInitializrService.NamedValue> options,
			String defaultId) {
		if (options == null || options.isEmpty()) {
			return defaultId != null ? defaultId : "";
		}

		println("");
		if (sectionHeader != null && !sectionHeader.isBlank()) {
			printHeader(sectionHeader);
		} else {
			printHeader(label);
		}

		// defaultIdx is 1-based to match the printed numbers and stays -1 when defaultId is not
		// among the options, which leaves the prompt without a pre-fill.
		int defaultIdx = -1;
		for (int i = 0; i < options.size(); i++) {
			var nv = options.get(i);
			var isDefault = nv.id().equals(defaultId);
			if (isDefault)
				defaultIdx = i + 1;

			var asb = new AttributedStringBuilder();
			asb.append("   " + (i + 1) + ". ", AttributedStyle.DEFAULT);
			if (isDefault) {
				asb.append(nv.name() + " [" + nv.id() + "]", AttributedStyle.BOLD.foreground(AttributedStyle.CYAN));
				asb.append(" *default*", AttributedStyle.DEFAULT.foreground(AttributedStyle.GREEN));
			} else {
				asb.append(nv.name() + " [" + nv.id() + "]", AttributedStyle.DEFAULT);
			}
			terminal.writer().println(asb.toAnsi());
		}
		terminal.writer().flush();

		String hint = "Select [1-" + options.size() + "]";
		var prefillValue = defaultIdx > 0 ? String.valueOf(defaultIdx) : null;
		String input = lineReader.readLine(promptPrefix(hint), null, prefillValue).trim();

		// Blank input returns the default only when the default is actually listed.
		if (input.isEmpty() && defaultIdx > 0) {
			return options.get(defaultIdx - 1).id();
		}
		// Any input that parses as an integer is taken as an index and never matched against ids;
		// e.g. typing "21" with three options is out of range and falls through to the default.
		// Only non-numeric input is compared case-insensitively with the ids.
		try {
			int idx = Integer.parseInt(input) - 1;
			if (idx >= 0 && idx < options.size()) {
				return options.get(idx).id();
			}
		} catch (NumberFormatException ignored) {
			for (var nv : options) {
				if (nv.id().equalsIgnoreCase(input)) {
					return nv.id();
				}
			}
		}

		// Unmatched input falls back to defaultId with a warning, or to the first option when
		// there is no default.
		if (defaultId != null) {
			printWarning("Invalid selection, using default: " + defaultId);
			return defaultId;
		}
		return options.get(0).id();
	}

	/**
	 * Interactive multi-select: repeatedly prompt for a search keyword until the
	 * user presses Enter with no input.
	 */
	private Set<String> promptDependencies(SpringInitializrService.NamedValue bootVersion) {
		// A LinkedHashSet drops duplicates and keeps the order of selection, which the summary and
		// the final message show.
		var selected = new LinkedHashSet<String>();
		println("   Type a keyword to search dependencies, or press Enter to finish.");
		println("");

		while (true) {
			// This prompt has no pre-fill, so pressing Enter on an empty line ends the search
			// loop.
			var keyword = lineReader.readLine(promptPrefix("Search dependency (Enter to finish)")).trim();
			if (keyword.isEmpty()) {
				break;
			}

			var matches = searchDependencies(keyword, bootVersion);
			if (matches.isEmpty()) {
				printWarning("No dependencies found for: " + keyword);
				continue;
			}

			terminal.writer().println("");
			Table table = buildDependencyTable(matches);
			// The table is rendered at a fixed width of 100 columns.
			terminal.writer().println(table.render(100));
			terminal.writer().flush();

			// A number out of range is ignored silently, a non-number warns, and a blank entry
			// skips this result list and returns to the keyword prompt.
			String pick = lineReader.readLine(promptPrefix("Select [1-" + matches.size() + "] or Enter to skip")).trim();
			if (!pick.isEmpty()) {
				try {
					int idx = Integer.parseInt(pick) - 1;
					if (idx >= 0 && idx < matches.size()) {
						var depId = matches.get(idx).id();
						if (!selected.contains(depId)) {
							selected.add(depId);
							printSuccess("Added: " + matches.get(idx).name() + " (" + depId + ")");
						} else {
							printWarning("Already added: " + depId);
						}
					}
				} catch (NumberFormatException ignored) {
					printWarning("Invalid selection.");
				}
			}
		}

		// Always include web and jdbc-feature dependencies
		if (!selected.contains("web") && !selected.contains("webflux")) {
			// "web" is added unless the user already chose "web" or "webflux".
			selected.add("web");
		}
		// jdbc, data-jdbc and h2 are added on every run, whatever the user picked.
		selected.add("jdbc");
		selected.add("data-jdbc");
		selected.add("h2");
		// mysql is added unless one of the listed databases was picked; e.g. choosing postgresql
		// suppresses mysql.
		boolean hasDB = false;
		for (String db : new String[] { "postgresql", "oracle", "sqlserver", "mariadb", "db2" })
			if (selected.contains(db)) {
				hasDB = true;
				break;
			}
		if (!hasDB) {
			selected.add("mysql");
		}
		selected.add("devtools");
		selected.add("validation");
		selected.add("configuration-processor");
		selected.add("actuator");
		// This reads the cache field, so the cache step in execute must already have run.
		if (cache != ApihugInitContext.CacheType.NONE) {
			selected.add("cache");
		}
		// websocket is added only together with "web"; a webflux-only selection gets no websocket
		// dependency even when it was requested.
		if (selected.contains("web") && websocket) {
			selected.add("websocket");
		}

		if (!selected.isEmpty()) {
			println("");
			printInfo("Selected dependencies: " + String.join(", ", selected));
		}

		return selected;
	}

	/** Simple Y/n prompt */
	private boolean promptConfirm(String question, boolean defaultYes) throws IOException {
		// The default answer is pre-filled in the buffer. Only "y" or "yes" in any case count as
		// yes, so "sure" is false even when defaultYes is true.
		var hint = defaultYes ? question + " [Y/n]" : question + " [y/N]";
		var prefill = defaultYes ? "y" : "n";
		var input = lineReader.readLine(promptPrefix(hint), null, prefill).trim();
		if (input.isEmpty())
			return defaultYes;
		return input.equalsIgnoreCase("y") || input.equalsIgnoreCase("yes");
	}

	/**
	 * Searches dependency metadata by id, name, and description.
	 */
	private List<SpringInitializrService.DependencyItem> searchDependencies(String keyword,
																			SpringInitializrService.NamedValue bootVersion) {
		// Matches are case-insensitive substring hits on id, name or a non-null description,
		// filtered by boot compatibility, and kept in the metadata's group order.
		var lc = keyword.toLowerCase();
		List<SpringInitializrService.DependencyItem> result = new ArrayList<>();

		for (var group : metadata.dependencyGroups()) {
			for (var dep : group.dependencies()) {
				if ((dep.id().toLowerCase().contains(lc) || dep.name().toLowerCase().contains(lc)
						|| (dep.description() != null && dep.description().toLowerCase().contains(lc)))
						&& isDependencyCompatible(dep, bootVersion)) {
					result.add(dep);
				}
			}
		}
		return result;
	}

	private boolean isDependencyCompatible(SpringInitializrService.DependencyItem dep,
			SpringInitializrService.NamedValue bootVersion) {
		// A missing boot version or a missing version range counts as compatible, so these
		// dependencies are never hidden.
		if (bootVersion == null || bootVersion.id() == null || bootVersion.id().isBlank()) {
			return true;
		}

		var versionRange = dep.versionRange();
		if (versionRange == null || versionRange.isBlank()) {
			return true;
		}

		return matchesVersionRange(bootVersion.id(), versionRange);
	}

	/**
	 * Accepts a bare version, meaning an inclusive minimum, or a bracketed interval. For version
	 * "4.0.1" and range "[3.5.0,4.1.0-M1)", the lower bound passes, and the upper comparison stops
	 * at the second token (0 < 1), so the version lies inside the range.
	 */
	private boolean matchesVersionRange(String version, String range) {
		var normalizedVersion = normalizeVersion(version);
		var normalizedRange = range.trim();
		if (normalizedRange.isEmpty()) {
			return true;
		}

		// Bare form, e.g. range "3.4.0" with version "4.0.0": the comparison is positive, so the
		// dependency matches.
		if (!normalizedRange.startsWith("[") && !normalizedRange.startsWith("(")) {
			return compareVersions(normalizedVersion, normalizeVersion(normalizedRange)) >= 0;
		}

		// A lone "[" or "(" has no body to parse and is treated as matching.
		if (normalizedRange.length() < 2) {
			return true;
		}

		boolean lowerInclusive = normalizedRange.startsWith("[");
		boolean upperInclusive = normalizedRange.endsWith("]");
		var body = normalizedRange.substring(1, normalizedRange.length() - 1);
		// The split limit of 2 keeps any further commas in the upper part; without a comma, upper
		// is empty and only the lower bound is checked.
		var parts = body.split(",", 2);
		var lower = parts.length > 0 ? normalizeVersion(parts[0]) : "";
		var upper = parts.length > 1 ? normalizeVersion(parts[1]) : "";

		if (!lower.isBlank()) {
			var lowerCompare = compareVersions(normalizedVersion, lower);
			if (lowerCompare < 0 || (lowerCompare == 0 && !lowerInclusive)) {
				return false;
			}
		}

		if (!upper.isBlank()) {
			var upperCompare = compareVersions(normalizedVersion, upper);
			if (upperCompare > 0 || (upperCompare == 0 && !upperInclusive)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Upper-casing lets lowercase qualifiers such as "m1", "rc1" and "x" match the uppercase
	 * checks later on; a release suffix is dropped, e.g. "2.7.0.RELEASE" becomes "2.7.0".
	 */
	private String normalizeVersion(String value) {
		if (value == null) {
			return "";
		}
		var normalized = value.trim().toUpperCase();
		if (normalized.endsWith(".RELEASE")) {
			normalized = normalized.substring(0, normalized.length() - ".RELEASE".length());
		} else if (normalized.endsWith("-RELEASE")) {
			normalized = normalized.substring(0, normalized.length() - "-RELEASE".length());
		}
		return normalized;
	}

	/**
	 * Compares token by token and pads the shorter list with empty tokens; e.g. "4.0.0" against
	 * "4.0" compares "0" with "", which compareMissingToken treats as equal, so the result is 0.
	 */
	private int compareVersions(String left, String right) {
		var leftTokens = tokenizeVersion(left);
		var rightTokens = tokenizeVersion(right);
		int size = Math.max(leftTokens.size(), rightTokens.size());

		for (int i = 0; i < size; i++) {
			var leftToken = i < leftTokens.size() ? leftTokens.get(i) : "";
			var rightToken = i < rightTokens.size() ? rightTokens.get(i) : "";
			var compared = compareVersionToken(leftToken, rightToken);
			if (compared != 0) {
				return compared;
			}
		}

		return 0;
	}

	private java.util.List<String> tokenizeVersion(String version) {
		java.util.List<String> tokens = new java.util.ArrayList<>();
		if (version == null || version.isBlank()) {
			return tokens;
		}
		// Splits on dots and hyphens, e.g. "4.0.0-M1" gives [4, 0, 0, M1]; blank pieces from
		// doubled separators are skipped.
		for (var token : version.split("[.-]")) {
			if (!token.isBlank()) {
				tokens.add(token);
			}
		}
		return tokens;
	}

	/**
	 * Callers pass normalized, upper-case tokens, so an "X" on either side acts as a wildcard that
	 * equals anything.
	 */
	private int compareVersionToken(String left, String right) {
		if (left.equals(right)) {
			return 0;
		}
		if ("X".equals(left) || "X".equals(right)) {
			return 0;
		}
		if (left.isBlank()) {
			return compareMissingToken(right, true);
		}
		if (right.isBlank()) {
			return compareMissingToken(left, false);
		}

		boolean leftNumeric = left.chars().allMatch(Character::isDigit);
		boolean rightNumeric = right.chars().allMatch(Character::isDigit);
		if (leftNumeric && rightNumeric) {
			return Integer.compare(Integer.parseInt(left), Integer.parseInt(right));
		}
		// qualifierRank never returns a negative value, so a digits-only token always ranks above
		// a non-numeric token in the same position.
		if (leftNumeric) {
			int rightQualifierRank = qualifierRank(right);
			if (rightQualifierRank >= 0) {
				return 1;
			}
		}
		if (rightNumeric) {
			int leftQualifierRank = qualifierRank(left);
			if (leftQualifierRank >= 0) {
				return -1;
			}
		}

		// When both tokens are non-numeric, rank orders SNAPSHOT < M < RC < other. Equal ranks
		// compare as text, e.g. "M1" < "M2", and also "M10" < "M2".
		int leftRank = qualifierRank(left);
		int rightRank = qualifierRank(right);
		if (leftRank != rightRank) {
			return Integer.compare(leftRank, rightRank);
		}

		return left.compareTo(right);
	}

	/**
	 * Against a missing token, zero or "X" is equal and a positive number makes the longer version
	 * larger. A SNAPSHOT, M or RC qualifier makes the shorter version larger, so "4.0.0" >
	 * "4.0.0-M1". Any other qualifier makes the longer version larger.
	 */
	private int compareMissingToken(String other, boolean missingOnLeft) {
		if (other.isBlank()) {
			return 0;
		}
		if ("X".equals(other)) {
			return 0;
		}
		if (other.chars().allMatch(Character::isDigit)) {
			var numeric = Integer.parseInt(other);
			if (numeric == 0) {
				return 0;
			}
			return missingOnLeft ? -1 : 1;
		}
		int qualifierRank = qualifierRank(other);
		if (qualifierRank < 3) {
			return missingOnLeft ? 1 : -1;
		}
		return missingOnLeft ? -1 : 1;
	}

	/**
	 * Ranks by prefix: SNAPSHOT 0, M 1, RC 2, and everything else, including blank, 3.
	 */
	private int qualifierRank(String token) {
		if (token == null || token.isBlank()) {
			return 3;
		}
		if (token.startsWith("SNAPSHOT")) {
			return 0;
		}
		if (token.startsWith("M")) {
			return 1;
		}
		if (token.startsWith("RC")) {
			return 2;
		}
		return 3;
	}

	// ── Display helpers ─────────────────────────────────────────────────

	private void printSummary(String type, String language, SpringInitializrService.NamedValue bootVersion,
			String groupId, String artifactId, String name, String description, String packageName, String packaging,
			String javaVersion, Set<String> dependencies, String outputDir, String domain, int port,
			ApihugInitContext.CacheType cache, String apiRoot) {
		println("");
		printHeader("Summary");
		// Keys are padded to equal width so that the values line up in one column.
		printKv("  Spring Boot ", bootVersion.name() + " [" + bootVersion.id() + "]");
		printKv("  Java        ", javaVersion);
		printKv("  Group       ", groupId);
		printKv("  Artifact    ", artifactId);
		printKv("  Name        ", name);
		printKv("  Description ", description);
		printKv("  Package     ", packageName);
		printKv("  Dependencies", dependencies.isEmpty() ? "(none)" : String.join(", ", dependencies));
		printKv("  Output dir  ", outputDir);
		println("");
		printKv("  Domain      ", domain);
		printKv("  Port        ", String.valueOf(port));
		printKv("  Cache       ", cache.label);
		printKv("  API Root    ", apiRoot);
		println("");
	}

	/**
	 * Builds the styled prompt as an ANSI string that readLine prints before the input area.
	 */
	private String promptPrefix(String label) {
		return new AttributedStringBuilder()
				.append("  ➤ ", AttributedStyle.BOLD.foreground(AttributedStyle.MAGENTA))
				.append(label + ": ", AttributedStyle.DEFAULT.foreground(AttributedStyle.WHITE))
				.toAnsi();
	}

	private void printTitle(String title) {
		var asb = new AttributedStringBuilder();
		asb.append("\n╔════════════════════════════════════════════╗\n", AttributedStyle.BOLD.foreground(AttributedStyle.CYAN));
		asb.append("║  ", AttributedStyle.BOLD.foreground(AttributedStyle.CYAN));
		// The title is padded to 41 characters to fill the box; a longer title pushes the right
		// border out of line.
		asb.append("%-41s".formatted(title), AttributedStyle.BOLD.foreground(AttributedStyle.WHITE));
		asb.append("║\n", AttributedStyle.BOLD.foreground(AttributedStyle.CYAN));
		asb.append("╚════════════════════════════════════════════╝", AttributedStyle.BOLD.foreground(AttributedStyle.CYAN));
		terminal.writer().println(asb.toAnsi());
		terminal.writer().flush();
	}

	private void printHeader(String text) {
		var asb = new AttributedStringBuilder();
		asb.append("── ", AttributedStyle.BOLD.foreground(AttributedStyle.CYAN));
		asb.append(text, AttributedStyle.BOLD);
		asb.append(" ──", AttributedStyle.BOLD.foreground(AttributedStyle.CYAN));
		terminal.writer().println(asb.toAnsi());
		terminal.writer().flush();
	}

	private void printKv(String key, String value) {
		var asb = new AttributedStringBuilder();
		asb.append(key + ": ", AttributedStyle.DEFAULT.foreground(AttributedStyle.WHITE));
		asb.append(value, AttributedStyle.BOLD);
		terminal.writer().println(asb.toAnsi());
		terminal.writer().flush();
	}

	private void printSuccess(String msg) {
		terminal.writer().println(new AttributedStringBuilder()
				.append("  ✔ ", AttributedStyle.BOLD.foreground(AttributedStyle.GREEN)).append(msg, AttributedStyle.DEFAULT).toAnsi());
		terminal.writer().flush();
	}

	private void printWarning(String msg) {
		terminal.writer().println(new AttributedStringBuilder()
				.append("  ⚠ ", AttributedStyle.BOLD.foreground(AttributedStyle.YELLOW)).append(msg, AttributedStyle.DEFAULT).toAnsi());
		terminal.writer().flush();
	}

	private void printError(String msg) {
		terminal.writer().println(new AttributedStringBuilder()
				.append("  ✘ ", AttributedStyle.BOLD.foreground(AttributedStyle.RED)).append(msg, AttributedStyle.DEFAULT).toAnsi());
		terminal.writer().flush();
	}

	private void printInfo(String msg) {
		terminal.writer().println(new AttributedStringBuilder()
				.append("  ℹ ", AttributedStyle.DEFAULT.foreground(AttributedStyle.CYAN)).append(msg, AttributedStyle.DEFAULT).toAnsi());
		terminal.writer().flush();
	}

	private void println(String msg) {
		terminal.writer().println(msg);
		terminal.writer().flush();
	}

	private Table buildDependencyTable(List<SpringInitializrService.DependencyItem> dependencies) {
		final int MAX_DESC_LENGTH = 50;

		// table data: first row is header, remaining are data
		String[][] data = new String[dependencies.size() + 1][3];
		// The header row sits at index 0, so data row i+1 carries the same 1-based number the user
		// types at the pick prompt.
		data[0] = new String[] { "#", "Name", "Description" };

		for (int i = 0; i < dependencies.size(); i++) {
			var dep = dependencies.get(i);
			var desc = dep.description();
			// A long description is cut to 47 characters plus "...", 50 in total.
			if (desc != null && desc.length() > MAX_DESC_LENGTH) {
				desc = desc.substring(0, MAX_DESC_LENGTH - 3) + "...";
			}
			data[i + 1] = new String[] { String.valueOf(i + 1), dep.name(), desc != null ? desc : "" };
		}

		TableModel model = new ArrayTableModel(data);
		return new TableBuilder(model)
				.addHeaderAndVerticalsBorders(BorderStyle.fancy_light)
				.build();
	}
}
