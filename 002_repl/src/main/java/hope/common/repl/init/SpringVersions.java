/*
 * Gathers the Boot, dependency-management, Spring AI and Spring Cloud versions of a generated
 * build; from fills absent values with empty strings, never null.
 */
package hope.common.repl.init;

public record SpringVersions(String boot, String dependencyManagement, String springAi, String springCloud) {
	public static SpringVersions from(SpringHelper.SpringContext generatedBuild, String initializrBootVersion) {
		if (generatedBuild == null) {
			return new SpringVersions(valueOrEmpty(initializrBootVersion), "", "", "");
		}
		// A null or blank build version falls back to the Initializr one, e.g. (null, "3.5.13")
		// gives "3.5.13".
		String boot = valueOrDefault(generatedBuild.bootVersion(), initializrBootVersion);
		String dependencyManagement = valueOrEmpty(generatedBuild.depMgmtVersion());
		String springAi = valueOrEmpty((String) generatedBuild.extVersions().get("springAiVersion"));
		String springCloud = valueOrEmpty((String) generatedBuild.extVersions().get("springCloudVersion"));
		return new SpringVersions(boot, dependencyManagement, springAi, springCloud);
	}

	private static String valueOrDefault(String value, String fallback) {
		return value != null && !value.isBlank() ? value : valueOrEmpty(fallback);
	}

	private static String valueOrEmpty(String value) {
		return value == null ? "" : value;
	}
}
