/*
 * Records a project's build directories, parent, plugin version and free-form properties. It
 * exposes chaining setters, a raw toString and a row-per-field report that Project appends to its
 * own.
 */
package hope.common.meta.project;

import java.util.Map;

public class ProjectBuilder {

  protected String dir;
  protected String buildDir;
  protected String parent;
  /**
   * May be null. setProperties stores the caller's map itself, so later changes to that map show
   * up here.
   */
  protected Map<String, String> properties;
  protected String pluginVersion;


  public String getDir() {
    return dir;
  }

  public ProjectBuilder setDir(String dir) {
    this.dir = dir;
    return this;
  }

  public String getBuildDir() {
    return buildDir;
  }

  public ProjectBuilder setBuildDir(String buildDir) {
    this.buildDir = buildDir;
    return this;
  }

  public String getParent() {
    return parent;
  }

  public ProjectBuilder setParent(String parent) {
    this.parent = parent;
    return this;
  }

  public Map<String, String> getProperties() {
    return properties;
  }

  public ProjectBuilder setProperties(Map<String, String> properties) {
    this.properties = properties;
    return this;
  }

  public ProjectBuilder setPluginVersion(String pluginVersion) {
    this.pluginVersion = pluginVersion;
    return this;
  }

  public String getPluginVersion() {
    return pluginVersion;
  }

  @Override
  public String toString() {
    // Unlike nicePrint, lists properties even when they are null or empty.
    final StringBuffer sb = new StringBuffer("ProjectBuilder{");
    sb.append("dir='").append(dir).append('\'');
    sb.append(", buildDir='").append(buildDir).append('\'');
    sb.append(", parent='").append(parent).append('\'');
    sb.append(", properties=").append(properties);
    sb.append(", pluginVersion='").append(pluginVersion).append('\'');
    sb.append('}');
    return sb.toString();
  }

  public String nicePrint() {
    StringBuilder sb = new StringBuilder();
    sb.append("\nProject Builder Info\n");
    sb.append(String.format("%-32s " + " %-96s\n", "Dir", this.getDir()));
    sb.append(String.format("%-32s " + " %-96s\n", "Build Dir", this.getBuildDir()));
    sb.append(String.format("%-32s " + " %-96s\n", "Parent", this.getParent()));
    // The pluginVersion value goes under the label Plugin.
    sb.append(String.format("%-32s " + " %-96s\n", "Plugin", this.getPluginVersion()));
    // Skips the properties row both for null and for an empty map, so a report without that row
    // does not tell which case held.
    if (properties != null && !properties.isEmpty()) {
      sb.append(String.format("%-32s " + " %-96s\n", "Properties", this.getProperties()));
    }
    return sb.toString();
  }
}
