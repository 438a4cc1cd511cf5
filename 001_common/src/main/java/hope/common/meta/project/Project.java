/*
 * Describes one project: its naming, package, type and domain, plus nested status, builder,
 * compiler, persistence and authority parts. The setters for module and the deprecated identifier
 * keep those two fields equal, and the module falls back to the name when unset. nicePrint builds
 * a two-column report of its own fields, then appends each nested part's report and skips parts
 * that are null. toString dumps every field raw.
 */
package hope.common.meta.project;

import hope.common.meta.artifact.Artifact;
import hope.common.meta.constants.ProjectType;

import java.util.StringJoiner;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

@Getter
@Setter
@Accessors(chain = true)

public class Project {

  /**
   * This field is public and also has Lombok accessors; nicePrint shows NA when it is null.
   */
  public String apiRoot;
  protected Artifact artifact = new Artifact();
  protected String name;
  protected String description;
  protected String application;
  protected String packageName;
  protected ProjectType type;

  //项目所属业务领域
  protected String domain;
  //DEPRECATED, USE THE MODULE INSTEAD
  @Deprecated
  protected String identifier;

  //By default, the name is used as module if it is not set
  protected String module;
  /**
   * Status and builder start non-null, while compiler, persistence and authority stay null until
   * set, and nicePrint omits them then.
   */
  protected ProjectStatus status = new ProjectStatus();
  protected ProjectBuilder builder = new ProjectBuilder();
  protected ProjectCompiler compiler;
  protected ProjectPersistence persistence;
  protected ProjectAuthority authority;

  /**
   * Also writes module, so either setter leaves both fields equal.
   */
  @Deprecated
  public Project setIdentifier(String identifier) {
    this.identifier = identifier;
    this.module = identifier;
    return this;
  }

  public Project setModule(String module) {
    this.module = module;
    this.identifier = module;
    return this;
  }

  /**
   * Returns name when module was never set; for example, name "order" with no module gives
   * "order". toString reads the field instead, so it may show null there.
   */
  public String getModule() {
    return module == null ? name : module;
  }

  public String nicePrint() {
    StringBuilder sb = new StringBuilder();
    sb.append("\nProject\n");
    // Each row pads the label to 32 characters, adds two spaces, then pads the value to 96. The
    // name is shown under the label Dir, and a null value prints as the text null.
    sb.append(String.format("%-32s " + " %-96s\n", "Dir", this.getName()));
    sb.append(String.format("%-32s " + " %-96s\n", "Description", this.getDescription()));
    sb.append(String.format("%-32s " + " %-96s\n", "Domain", this.getDomain()));
    sb.append(String.format("%-32s " + " %-96s\n", "Identifier", this.getIdentifier()));
    sb.append(String.format("%-32s " + " %-96s\n", "Module", this.getModule()));
    sb.append(String.format("%-32s " + " %-96s\n", "Application", this.getApplication()));
    sb.append(String.format("%-32s " + " %-96s\n", "ApiRoot", (this.getApiRoot() != null ? this.getApiRoot() : "NA")));
    sb.append(String.format("%-32s " + " %-96s\n", "Package Name", this.getPackageName()));
    sb.append(String.format("%-32s " + " %-96s\n", "Type", this.getType()));
    if (status != null) {
      sb.append(status.nicePrint());
    }
    if (this.builder != null) {
      sb.append(this.builder.nicePrint());
    }
    if (compiler != null) {
      sb.append(compiler.nicePrint());
    }
    if (persistence != null) {
      sb.append(persistence.nicePrint());
    }
    if (authority != null) {
      sb.append(authority.nicePrint());
    }
    return sb.toString();
  }

  @Override
  public String toString() {
    return new StringJoiner(", ", Project.class.getSimpleName() + "[", "]")
        .add("apiRoot='" + apiRoot + "'")
        .add("artifact=" + artifact)
        .add("name='" + name + "'")
        .add("description='" + description + "'")
        .add("application='" + application + "'")
        .add("packageName='" + packageName + "'")
        .add("type=" + type)
        .add("domain='" + domain + "'")
        .add("identifier='" + identifier + "'")
        .add("module='" + module + "'")
        .add("status=" + status)
        .add("builder=" + builder)
        .add("compiler=" + compiler)
        .add("persistence=" + persistence)
        .add("authority=" + authority)
        .toString();
  }
}
