/*
 * Holds the settings gathered for an install: user name, communication and document output
 * languages, resolved IDE names and project directory. Each setter stores its argument as passed
 * and returns the same instance, so calls can be chained. No field has a default, so any value
 * never set reads back as null.
 */
package hope.common.repl.spec.vo;

import java.nio.file.Path;
import java.util.List;

public class InstallConfiguration {

	String userName;
	String communicationLanguage;
	String documentOutputLanguage;
	List<String> resolvedIdes;
	Path projectDir;

	public String getUserName() {
		return userName;
	}

	public InstallConfiguration setUserName(String userName) {
		this.userName = userName;
		return this;
	}

	public String getCommunicationLanguage() {
		return communicationLanguage;
	}

	public InstallConfiguration setCommunicationLanguage(
			String communicationLanguage) {
		this.communicationLanguage = communicationLanguage;
		return this;
	}

	public String getDocumentOutputLanguage() {
		return documentOutputLanguage;
	}

	public InstallConfiguration setDocumentOutputLanguage(
			String documentOutputLanguage) {
		this.documentOutputLanguage = documentOutputLanguage;
		return this;
	}

	public List<String> getResolvedIdes() {
		return resolvedIdes;
	}

	/**
	 * The list reference is kept, not copied, so later changes made through the caller's list show
	 * up here.
	 */
	public InstallConfiguration setResolvedIdes(List<String> resolvedIdes) {
		this.resolvedIdes = resolvedIdes;
		return this;
	}

	public Path getProjectDir() {
		return projectDir;
	}

	public InstallConfiguration setProjectDir(Path projectDir) {
		this.projectDir = projectDir;
		return this;
	}
}
