/*
 * Edits a UI workspace after an app is added. The app's package.json gets a scoped name and any
 * missing required dependencies, while the root package.json gets the module name, pruned scripts
 * and per-app build and dev scripts. ui.yml gets an entry for the new app. Each method reads a
 * whole file into a tree with the Utils mappers, edits it and rewrites it pretty-printed; the
 * methods share no state and need no call order.
 */
package hope.common.repl.init;

import hope.common.repl.util.Utils;

import java.nio.file.Files;
import java.nio.file.Path;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tools.jackson.databind.JsonNode;
import tools.jackson.databind.node.ArrayNode;
import tools.jackson.databind.node.ObjectNode;

/**
 * Updates Vben package and workspace files after generating or adding an app.
 */
public class VbenConfigurationChecker {
	/**
	 * Name and version-spec pairs using pnpm's workspace and catalog protocols.
	 */
	public static final String[][] REQUIRED_DEPENDENCIES = { { "@hope/api", "workspace:*" }, { "@hope/realtime", "workspace:*" }, { "@hope/api-antd-adapter", "workspace:*" },
			{ "axios", "catalog:" }, };
	private static final Logger log = LoggerFactory.getLogger(VbenConfigurationChecker.class);

	/**
	 * Ensures the generated app package has the expected metadata and workspace
	 * dependencies.
	 */
	public static void processAppPackageJson(Path uiModuleDir, String appName) throws Exception {
		Path appDir = uiModuleDir.resolve("apps/" + appName);
		Path packageJsonPath = appDir.resolve("package.json");

		if (!Files.exists(packageJsonPath)) {
			return;
		}

		// The root must be a JSON object, or the cast throws.
		ObjectNode packageJson = (ObjectNode) Utils.MAPPER.readTree(packageJsonPath.toFile());

		// 1. Update name only
		packageJson.put("name", "@app/" + appName);

		// 2. Ensure dependencies exist
		ObjectNode dependencies = (ObjectNode) packageJson.get("dependencies");
		if (dependencies == null) {
			dependencies = Utils.MAPPER.createObjectNode();
			packageJson.set("dependencies", dependencies);
		}

		// 3. Add missing required dependencies only
		for (String[] dep : REQUIRED_DEPENDENCIES) {
			String key = dep[0];
			String value = dep[1];

			// Existing entries are kept, so a present "axios": "^1.6.0" stays while a missing
			// @hope/api is added as workspace:*.
			if (!dependencies.has(key)) {
				dependencies.put(key, value);
			}
		}

		// 4. Write back (formatted JSON)
		Files.write(packageJsonPath, Utils.MAPPER.writerWithDefaultPrettyPrinter().writeValueAsBytes(packageJson));
	}

	static Logger logger = LoggerFactory.getLogger(VbenConfigurationChecker.class);

	public static void addAppBuildScriptToRootPackageJson(Path uiModuleDir, String uiModuleName, String appName) throws Exception {
		Path packJson = uiModuleDir.resolve("package.json");
		if (Files.exists(packJson)) {
			ObjectNode packageJson = (ObjectNode) Utils.MAPPER.readTree(packJson.toFile());
			if (uiModuleName != null) {
				packageJson.put("name", uiModuleName);
			}
			packageJson.remove("keywords");
			ObjectNode scripts = (ObjectNode) packageJson.get("scripts");
			if (scripts != null) {
				// Read before the removal loop, so a prepare entry deleted there is put back with
				// a fixed command.
				boolean hasPrepare = scripts.has("prepare");
				for (String script : VbenInstaller.excludeBuilds) {
					scripts.remove(script);
				}
				if (hasPrepare) { // restore
					scripts.put("prepare", "node ./scripts/lefthook-install.mjs");
				}
				if (appName != null) {
					scripts.put("build:" + appName, "pnpm run build --filter=@app/" + appName);
					scripts.put("dev:" + appName, "pnpm -F @app/" + appName + " run dev");
				}
			}
			Files.write(packJson, Utils.MAPPER.writerWithDefaultPrettyPrinter().writeValueAsBytes(packageJson));
		} else {
			logger.warn("no root package.json found {}", packJson.toAbsolutePath());
		}
	}

	/**
	 * Filled with Utils.now() and the app name; used only when neither ui.yml nor ui.yaml exists.
	 */
	static String uiTemplate = """
			---
			buildTime: "%s"
			firstLanguage: "zh-CN"
			secondLanguage: "en-US"
			authSplit: ":"
			apps:
			- dir: "apps/%s"
			  disabled: false
			  viewDir: "src/views"
			  routerDir: "src/router/routes/modules"
			  menuDir: "src/menus"
			  i18nPrefix: "page"
			  excludeDirs:
			  - "_core"
			""";

	public static void uiYml(Path moduleDir, String newAppName) throws Exception {
		Path uiYml = moduleDir.resolve("ui.yml");
		if (!Files.exists(uiYml)) {
			uiYml = moduleDir.resolve("ui.yaml");
		}
		if (!Files.exists(uiYml)) {
			// A new file is always named ui.yml, even though ui.yaml is accepted when reading.
			uiYml = moduleDir.resolve("ui.yml");
			String body = uiTemplate.formatted(Utils.now(), newAppName);
			Files.write(uiYml, body.getBytes());
			return;
		} else {
			ObjectNode old = (ObjectNode) Utils.YAML_MAPPER.readTree(uiYml.toFile());
			JsonNode apps = old.get("apps");

			// No duplicate check: the same name added twice gives two entries, and appended
			// entries carry only dir, unlike the template's full entry.
			if (apps instanceof ArrayNode) {
				ArrayNode app = (ArrayNode) old.get("apps");
				ObjectNode objectNode = Utils.YAML_MAPPER.createObjectNode();
				objectNode.put("dir", "apps/" + newAppName);
				app.add(objectNode);
			} else {
				ArrayNode newApps = Utils.YAML_MAPPER.createArrayNode();
				ObjectNode objectNode = Utils.YAML_MAPPER.createObjectNode();
				objectNode.put("dir", "apps/" + newAppName);
				newApps.add(objectNode);
				old.set("apps", newApps);
			}
			Files.write(uiYml, Utils.YAML_MAPPER.writerWithDefaultPrettyPrinter().writeValueAsBytes(old));
		}
	}
}
