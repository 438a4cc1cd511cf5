/*
 * Talks to a Spring Initializr server over one shared HttpClient. loadMetadata fetches the option
 * catalogue (boot and Java versions, build types, languages, packagings, dependency groups and
 * per-field defaults) and turns it into a SpringInitMetadata, falling back to a built-in catalogue
 * on failure. generateProject builds a starter.zip query URL with buildGenerationUrl and returns
 * the archive bytes. The static extractProject, which does not use the client, unpacks those bytes
 * under a target directory and then passes the wrapper script names to Utils.fixExecutable.
 */
package hope.common.repl.init;

import hope.common.repl.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tools.jackson.databind.JsonNode;
import tools.jackson.databind.ObjectMapper;

/**
 * Service that interacts with Spring Initializr to fetch metadata and generate
 * project archives.
 */
public class SpringInitializrService {
	public static final String DEFAULT_SERVICE_URL = "https://start.spring.io";
	/**
	 * System property naming another service URL (e.g. a local Initializr); the constant stays the
	 * default.
	 */
	public static final String SERVICE_URL_PROPERTY = "hope.repl.initializr.url";
	/**
	 * Sent as the Accept header in loadMetadata so the server replies with its v2.1 JSON metadata,
	 * whose layout parseMetadata walks.
	 */
	public static final String ACCEPT_META_DATA = "application/vnd.initializr.v2.1+json";
	private static final Logger logger = LoggerFactory.getLogger(SpringInitializrService.class);

	private final ObjectMapper objectMapper;
	private final HttpClient httpClient;

	public SpringInitializrService(ObjectMapper objectMapper) {
		this.objectMapper = objectMapper;
		// One client serves both calls, with a 15-second connect timeout. NORMAL redirects are
		// followed, except from HTTPS to HTTP; request timeouts are set per request.
		this.httpClient = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(15)).followRedirects(HttpClient.Redirect.NORMAL).build();
	}

	/**
	 * Fetch the service metadata from {@code serviceUrl}.
	 */
	public SpringInitMetadata loadMetadata(String serviceUrl) {
		// Does not throw to callers. A malformed URL, a network error, a non-200 status or
		// unparsable JSON all end in the built-in fallback, logged as a warning, so the fallback
		// can only be told apart by its content.
		try {
			HttpRequest request = HttpRequest.newBuilder().uri(URI.create(serviceUrl)).timeout(Duration.ofSeconds(15)).header("Accept", ACCEPT_META_DATA)
					.header("User-Agent", "ApiHug-REPL/1.0").GET().build();
			HttpResponse<String> response = httpClient.send(request, HttpResponse.BodyHandlers.ofString());
			if (response.statusCode() != 200) {
				logger.warn("Metadata fetch returned HTTP {}, using defaults", response.statusCode());
				return SpringInitMetadata.fallback();
			}
			return parseMetadata(response.body());
		} catch (Exception e) {
			logger.warn("Failed to fetch metadata from {}: {}", serviceUrl, e.getMessage());
			return SpringInitMetadata.fallback();
		}
	}

	/**
	 * The five option sections are read the same way. A missing section leaves an empty list and a
	 * null default, and asString(null) keeps a missing default as null rather than an empty
	 * string; iterating path("values") on an absent node yields nothing.
	 */
	private SpringInitMetadata parseMetadata(String json) throws IOException {
		JsonNode root = objectMapper.readTree(json);

		// Boot versions
		List<NamedValue> bootVersions = new ArrayList<>();
		String defaultBootVersion = null;
		JsonNode bootNode = root.path("bootVersion");
		if (!bootNode.isMissingNode()) {
			defaultBootVersion = bootNode.path("default").asString(null);
			for (JsonNode v : bootNode.path("values")) {
				bootVersions.add(new NamedValue(v.path("id").asString(), v.path("name").asString()));
			}
		}

		// Java versions
		List<NamedValue> javaVersions = new ArrayList<>();
		String defaultJavaVersion = null;
		JsonNode javaNode = root.path("javaVersion");
		if (!javaNode.isMissingNode()) {
			defaultJavaVersion = javaNode.path("default").asString(null);
			for (JsonNode v : javaNode.path("values")) {
				javaVersions.add(new NamedValue(v.path("id").asString(), v.path("name").asString()));
			}
		}

		// Types
		List<NamedValue> types = new ArrayList<>();
		String defaultType = null;
		JsonNode typeNode = root.path("type");
		if (!typeNode.isMissingNode()) {
			defaultType = typeNode.path("default").asString(null);
			for (JsonNode v : typeNode.path("values")) {
				types.add(new NamedValue(v.path("id").asString(), v.path("name").asString()));
			}
		}

		// Languages
		List<NamedValue> languages = new ArrayList<>();
		String defaultLanguage = null;
		JsonNode langNode = root.path("language");
		if (!langNode.isMissingNode()) {
			defaultLanguage = langNode.path("default").asString(null);
			for (JsonNode v : langNode.path("values")) {
				languages.add(new NamedValue(v.path("id").asString(), v.path("name").asString()));
			}
		}

		// Packaging
		List<NamedValue> packagings = new ArrayList<>();
		String defaultPackaging = null;
		JsonNode packagingNode = root.path("packaging");
		if (!packagingNode.isMissingNode()) {
			defaultPackaging = packagingNode.path("default").asString(null);
			for (JsonNode v : packagingNode.path("values")) {
				packagings.add(new NamedValue(v.path("id").asString(), v.path("name").asString()));
			}
		}

		// Dependencies
		List<DependencyGroup> dependencyGroups = new ArrayList<>();
		JsonNode depsNode = root.path("dependencies");
		if (!depsNode.isMissingNode()) {
			for (JsonNode group : depsNode.path("values")) {
				// Unnamed groups are filed as "Other". Description and versionRange default to
				// empty strings here, whereas the fallback catalogue uses null for versionRange.
				String groupName = group.path("name").asString("Other");
				List<DependencyItem> items = new ArrayList<>();
				for (JsonNode dep : group.path("values")) {
					items.add(new DependencyItem(dep.path("id").asString(), dep.path("name").asString(), dep.path("description").asString(""),
							dep.path("versionRange").asString("")));
				}
				// Groups with no dependencies are dropped, so every group returned has at least
				// one item.
				if (!items.isEmpty()) {
					dependencyGroups.add(new DependencyGroup(groupName, items));
				}
			}
		}

		// Generic defaults
		Map<String, String> defaults = new LinkedHashMap<>();
		// Takes every top-level object with a string default, in document order, so the defaults
		// read above are repeated here. For example, {"groupId":{"default":"com.example"}} gives
		// groupId -> com.example, while a numeric or object default is skipped.
		root.properties().iterator().forEachRemaining(entry -> {
			JsonNode val = entry.getValue();
			if (val.isObject() && val.has("default")) {
				JsonNode def = val.get("default");
				if (def.isString()) {
					defaults.put(entry.getKey(), def.asString());
				}
			}
		});

		return new SpringInitMetadata(bootVersions, defaultBootVersion, javaVersions, defaultJavaVersion, types, defaultType, languages, defaultLanguage,
				packagings, defaultPackaging, dependencyGroups, defaults);
	}

	/** Metadata from the Spring Initializr service. */
	public record SpringInitMetadata(List<NamedValue> bootVersions, String defaultBootVersion, List<NamedValue> javaVersions, String defaultJavaVersion,
			List<NamedValue> types, String defaultType, List<NamedValue> languages, String defaultLanguage, List<NamedValue> packagings, String defaultPackaging,
			List<DependencyGroup> dependencyGroups, Map<String, String> defaults) {
		/**
		 * Hard-coded catalogue returned when the fetch fails. Its defaults map holds only project
		 * coordinates and description; the version and option defaults go into the record's
		 * explicit default fields.
		 */
		public static SpringInitMetadata fallback() {
			List<NamedValue> bootVersions = List.of(new NamedValue("3.5.13", "3.5.13"), new NamedValue("3.5.12", "3.5.12"), new NamedValue("3.5.11", "3.5.11"));
			List<NamedValue> javaVersions = List.of(new NamedValue("24", "24"), new NamedValue("21", "21"), new NamedValue("17", "17"));
			List<NamedValue> types = List.of(new NamedValue("gradle-project", "Gradle - Groovy"));
			List<NamedValue> languages = List.of(new NamedValue("java", "Java"), new NamedValue("kotlin", "Kotlin"), new NamedValue("groovy", "Groovy"));
			List<NamedValue> packagings = List.of(new NamedValue("jar", "Jar"), new NamedValue("war", "War"));
			List<DependencyGroup> deps = List.of(
					new DependencyGroup("Web",
							List.of(new DependencyItem("web", "Spring Web", "Build web, including RESTful, applications", null),
									new DependencyItem("webflux", "Spring Reactive Web", "Reactive web with Spring WebFlux", null))),
					new DependencyGroup("SQL",
							List.of(new DependencyItem("data-jpa", "Spring Data JPA", "Persist data in SQL stores with JPA", null),
									new DependencyItem("jdbc", "Spring Data JDBC", "Persist data in SQL stores with JDBC", null),
									new DependencyItem("liquibase", "Liquibase Migration", "Database migrations with Liquibase", null))),
					new DependencyGroup("NoSQL",
							List.of(new DependencyItem("data-redis", "Spring Data Redis", "Advanced and thread-safe Java Redis client", null),
									new DependencyItem("data-mongodb", "Spring Data MongoDB", "NoSQL document database", null))),
					new DependencyGroup("Security",
							List.of(new DependencyItem("security", "Spring Security", "Highly customizable authentication and access control", null),
									new DependencyItem("oauth2-resource-server", "OAuth2 Resource Server", "Spring Security OAuth2 resource server", null))),
					new DependencyGroup("Developer Tools", List.of(new DependencyItem("devtools", "Spring Boot DevTools", "Fast application restarts and live reload", null),
							new DependencyItem("actuator", "Spring Boot Actuator", "Supports built in (or custom) endpoints", null))));
			Map<String, String> defaults = new LinkedHashMap<>();
			defaults.put("groupId", "com.example");
			defaults.put("artifactId", "demo");
			defaults.put("name", "demo");
			defaults.put("packageName", "com.example.demo");
			defaults.put("description", "Demo project for Spring Boot");
			return new SpringInitMetadata(bootVersions, "3.5.13", javaVersions, "21", types, "gradle-project", languages, "java", packagings, "jar", deps, defaults);
		}
	}

	/** Id and display name pair. */
	public record NamedValue(String id, String name) {

	}

	/** A group of dependencies from the initializr service. */
	public record DependencyGroup(String name, List<DependencyItem> dependencies) {

	}

	/** A single dependency item. */
	public record DependencyItem(String id, String name, String description, String versionRange) {

	}

	// ========== Project generation ==========

	/**
	 * Request parameters to generate a Spring Boot project.
	 */
	public record SpringInitRequest(String serviceUrl, String groupId, String artifactId, String name, String description, String packageName, String type,
			String packaging, String language, String javaVersion, NamedValue bootVersion, Set<String> dependencies) {

	}

	/**
	 * Generate a Spring Boot project as a ZIP byte array. The content is the raw
	 * ZIP archive that can be saved and extracted.
	 */
	public byte[] generateProject(SpringInitRequest request) throws IOException {
		String url = buildGenerationUrl(request);
		logger.info("Generating project from: {}", url);

		try {
			HttpRequest httpRequest = HttpRequest.newBuilder().uri(URI.create(url)).timeout(Duration.ofSeconds(60)).header("User-Agent", "ApiHug-REPL/1.0").GET()
					.build();
			// The whole archive is buffered in memory, with a 60-second request timeout against
			// the metadata call's 15 seconds.
			HttpResponse<byte[]> response = httpClient.send(httpRequest, HttpResponse.BodyHandlers.ofByteArray());
			if (response.statusCode() != 200) {
				throw new IOException("Server returned HTTP " + response.statusCode() + " for URL: " + url);
			}
			return response.body();
		} catch (InterruptedException e) {
			// Restores the interrupt flag before wrapping, so callers still see the thread as
			// interrupted.
			Thread.currentThread().interrupt();
			throw new IOException("Project generation was interrupted", e);
		}
	}

	/**
	 * Extract the downloaded ZIP archive to the target directory, then marks the
	 * gradlew and mvnw wrappers executable.
	 *
	 * @param zipBytes  the raw ZIP content
	 * @param targetDir the directory where to extract files
	 * @return number of files extracted
	 */
	public static int extractProject(byte[] zipBytes, Path targetDir) throws IOException {
		// An existing target is reused and its files are overwritten. If a missing target cannot
		// be created, the method stops before reading any entry.
		File outputDirectory = targetDir.toFile();
		if (!outputDirectory.exists() && !outputDirectory.mkdirs()) {
			throw new IOException("Cannot create directory: " + outputDirectory.getAbsolutePath());
		}

		// The trailing separator makes the prefix check exact: with target /work/app, an entry
		// resolving to /work/app-old/x does not start with /work/app/ and is rejected.
		String canonicalOutputPath = outputDirectory.getCanonicalPath() + File.separator;
		int count = 0;

		try (ZipInputStream zipStream = new ZipInputStream(new ByteArrayInputStream(zipBytes), StandardCharsets.UTF_8)) {
			ZipEntry entry;
			while ((entry = zipStream.getNextEntry()) != null) {
				File file = new File(outputDirectory, entry.getName());

				// Prevent zip-slip
				String canonicalEntryPath = file.getCanonicalPath();
				// An entry such as ../x resolves outside the target and aborts the whole
				// extraction, leaving any files already written in place.
				if (!canonicalEntryPath.startsWith(canonicalOutputPath)) {
					throw new IOException("Zip entry '" + entry.getName() + "' would escape output directory. Aborting extraction.");
				}

				// Directory entries are created but not counted, and a failed mkdirs is only
				// logged.
				if (entry.isDirectory()) {
					if (!file.exists() && !file.mkdirs()) {
						logger.warn("Could not create directory: {}", file.getAbsolutePath());
					}
				} else {
					File parent = file.getParentFile();
					// A failed mkdirs is only logged; the FileOutputStream below then throws for
					// the missing parent.
					if (!parent.exists() && !parent.mkdirs()) {
						logger.warn("Could not create parent directory: {}", parent.getAbsolutePath());
					}
					try (FileOutputStream fos = new FileOutputStream(file)) {
						// Copies only the current entry, because ZipInputStream reports end of
						// stream at each entry's end.
						zipStream.transferTo(fos);
					}
					count++;
				}
				zipStream.closeEntry();
			}
		}

		// Runs after every entry is written, so the wrapper scripts exist by then. Both names are
		// passed whatever the build type.
		Utils.fixExecutable(outputDirectory, "gradlew");
		Utils.fixExecutable(outputDirectory, "mvnw");

		return count;
	}

	/**
	 * Appends each non-blank parameter, form-encoded, after serviceUrl + "/starter.zip?", and
	 * sends the project name as baseDir. For example, type gradle-project and artifactId demo with
	 * every other field blank gives …/starter.zip?type=gradle-project&artifactId=demo once the
	 * trailing & is cut.
	 */
	String buildGenerationUrl(SpringInitRequest request) {
		StringBuilder sb = new StringBuilder(request.serviceUrl());
		sb.append("/starter.zip?");
		appendParam(sb, "type", request.type());
		appendParam(sb, "language", request.language());
		// bootVersion itself must be non-null; only its id is sent, not the display name.
		appendParam(sb, "bootVersion", request.bootVersion().id());
		appendParam(sb, "groupId", request.groupId());
		appendParam(sb, "artifactId", request.artifactId());
		appendParam(sb, "baseDir", request.name());
		appendParam(sb, "description", request.description());
		appendParam(sb, "packageName", request.packageName());
		appendParam(sb, "packaging", request.packaging());
		appendParam(sb, "javaVersion", request.javaVersion());

		if (request.dependencies() != null && !request.dependencies().isEmpty()) {
			// Ids are joined before encoding, so the commas go out as %2C, in the Set's iteration
			// order.
			appendParam(sb, "dependencies", String.join(",", request.dependencies()));
		}

		String result = sb.toString();
		// Remove trailing ? or &
		if (result.endsWith("?") || result.endsWith("&")) {
			// With no parameters at all this leaves a plain …/starter.zip.
			result = result.substring(0, result.length() - 1);
		}
		return result;
	}

	private void appendParam(StringBuilder sb, String key, String value) {
		// Null or blank values add nothing. Each pair ends with &, which the caller trims, and
		// form encoding turns a space into +.
		if (value != null && !value.isBlank()) {
			sb.append(URLEncoder.encode(key, StandardCharsets.UTF_8));
			sb.append("=");
			sb.append(URLEncoder.encode(value, StandardCharsets.UTF_8));
			sb.append("&");
		}
	}
}
