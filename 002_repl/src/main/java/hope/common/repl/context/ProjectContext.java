/*
 * Describes a Gradle project: its root, name, Gradle version and its modules keyed by name. Module
 * names are also grouped into domain, UI and other sets according to their type. addModules is the
 * one step that fills the details map and the sets together, and setModules empties them all
 * before re-adding, so the four collections stay in step. Insertion-ordered collections keep
 * modules in the order they were added.
 */
package hope.common.repl.context;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 项目上下文，包含项目的元数据。
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ProjectContext {

  protected Set<String> domains = new LinkedHashSet<>();
  protected Set<String> uis = new LinkedHashSet<>();
  protected Set<String> others = new LinkedHashSet<>();
  protected Map<String, ModuleInfo> details = new LinkedHashMap<>();
  /**
   * Defaults to the time the object is constructed and is written in the given pattern.
   */
  @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
  protected LocalDateTime updatedTime = LocalDateTime.now();
  @JsonIgnore
  private String projectRoot;
  private String projectName;
  private String gradleVersion;

  public ProjectContext() {
  }

  public ProjectContext(String projectRoot, String projectName, String gradleVersion) {
    this.projectRoot = projectRoot;
    this.projectName = projectName;
    this.gradleVersion = gradleVersion;
  }

  @JsonIgnore
  public String getProjectRoot() {
    return projectRoot;
  }

  public void setProjectRoot(String projectRoot) {
    this.projectRoot = projectRoot;
  }

  public String getProjectName() {
    return projectName;
  }

  public void setProjectName(String projectName) {
    this.projectName = projectName;
  }

  public String getGradleVersion() {
    return gradleVersion;
  }

  public void setGradleVersion(String gradleVersion) {
    this.gradleVersion = gradleVersion;
  }

  public Set<String> getDomains() {
    return domains;
  }


  public Map<String, ModuleInfo> getDetails() {
    return details;
  }

  @JsonIgnore
  public List<ModuleInfo> getModules() {
    // Returns a new list, so changing it leaves details untouched. It is excluded from JSON so
    // modules are not written a second time beside details.
    return new ArrayList<>(details.values());
  }

  public ProjectContext setModules(Map<String, ModuleInfo> details) {
    // details and the three sets are rebuilt from the given modules, as addModules fills them.
    this.details = new LinkedHashMap<>();
    this.domains = new LinkedHashSet<>();
    this.uis = new LinkedHashSet<>();
    this.others = new LinkedHashSet<>();
    // The values are copied into a list first because the parameter hides the field. The given
    // map's keys are ignored, and each module is keyed again by its own name.
    addModules(new ArrayList<>(details.values()));
    return this;
  }

  public void addModules(List<ModuleInfo> modules) {
    for (ModuleInfo m : modules) {
      // A module with a name already present replaces the earlier entry in details, while the name
      // sets simply ignore the repeated add.
      details.put(m.getName(), m);
      // The type must not be null. Switching on a null enum throws NullPointerException after the
      // details entry has already been stored.
      switch (m.getType()) {
        case UI:
          uis.add(m.getName());
          break;
        case API_HUG:
          domains.add(m.getName());
          break;
        case NORMAL:
          others.add(m.getName());
          break;
        default:
          break;
      }
    }
  }

  public Set<String> getUis() {
    return uis;
  }

  public Set<String> getOthers() {
    return others;
  }

  public void addModule(ModuleInfo module) {
    // List.of throws NullPointerException for a null module.
    addModules(List.of(module));
  }
}
