package hope.common.repl.stub;

import hope.common.repl.model.YamlModule;
import hope.common.repl.module.ModuleManager;
import hope.common.repl.util.Utils;

import java.io.File;
import java.nio.file.Path;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import tools.jackson.core.JacksonException;

/**
 * Service for handling stub module functionality
 */
@Service
public class StubModuleService {

	private static final Logger logger = LoggerFactory.getLogger(StubModuleService.class);

	/**
	 * Resolved against the module directory, not the working directory.
	 */
	private static final String HOPE_STUB_YAML = "src/main/resources/hope-stub.yaml";

	private final ModuleManager moduleManager;

	public StubModuleService(ModuleManager moduleManager) {
		this.moduleManager = moduleManager;
	}

	/**
	 * Get the YamlModule from hope-stub.yaml in the current module
	 *
	 * @return YamlModule if the module is hope type and hope-stub.yaml exists, otherwise null
	 */
	public YamlModule getCurrentStubModuleYaml() {
		// Three outcomes: null when the module is not hope type, has no directory or has no stub
		// file; DEAD when the file exists but fails to parse; otherwise the parsed module.
		if (!moduleManager.isCurrentModuleHopeType()) {
			return null;
		}

		Optional<Path> moduleDir = moduleManager.getCurrentModuleDirectory();
		if (moduleDir.isEmpty()) {
			return null;
		}

		return parseHopeStubYaml(moduleDir.get());
	}

	/**
	 * Parse hope-stub.yaml file from the module directory
	 *
	 * @param moduleDir the module directory
	 * @return YamlModule if successfully parsed, null if file not found,
	 *         YamlModule.DEAD if parsing error occurs
	 */
	private YamlModule parseHopeStubYaml(Path moduleDir) {
		Path stubYamlPath = moduleDir.resolve(HOPE_STUB_YAML);
		File stubYamlFile = stubYamlPath.toFile();

		if (!stubYamlFile.exists()) {
			logger.debug("hope-stub.yaml not found at: {}", stubYamlPath);
			return null;
		}

		try {
			YamlModule yamlModule = Utils.YAML_MAPPER.readValue(stubYamlFile, YamlModule.class);
			// A missing services list is logged as 0 services.
			logger.debug("Successfully parsed hope-stub.yaml: module={}, services count={}",
					yamlModule.getModule(), yamlModule.getServices() != null ? yamlModule.getServices().size() : 0);
			return yamlModule;
		}
		catch (JacksonException e) {
			logger.error("Failed to parse hope-stub.yaml at: {}", stubYamlPath, e);
			// The DEAD sentinel lets callers tell a broken file apart from a missing one, which
			// returns null.
			return YamlModule.DEAD;
		}
	}
}
