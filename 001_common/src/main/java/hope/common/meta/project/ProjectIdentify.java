/*
 * Identifies a project by domain, artifact id and group id, and rejects missing parts at
 * construction. The compact constructor checks each part in turn, so the first bad part is the one
 * named in the exception. Equality, hash and printing all use the three parts.
 */
package hope.common.meta.project;

import java.util.Objects;
import java.util.StringJoiner;

/**
 * 项目标识符，用于唯一标识一个项目，来自于artifact的定义
 * <p>
 * 规则 ：
 * domain = 技术或业务领域，比较长，用于分组
 * artifactId=module name，带领域的 ，比较短，用于mapping
 * groupId = pkg com.domain:module , 比较长
 */
public record ProjectIdentify(String domain,
                              String artifactId,
                              String groupId) {

  public ProjectIdentify {
    validateParameter(domain, "domain");
    validateParameter(artifactId, "artifactId");
    validateParameter(groupId, "groupId");
  }

  /**
   * Null and blank fail with different messages. isBlank treats empty and whitespace-only text as
   * blank; for example, "  " for groupId gives "groupId cannot be blank".
   */
  private static void validateParameter(String parameter, String paramName) {
    if (parameter == null) {
      throw new IllegalArgumentException(paramName + " cannot be null");
    } else if (parameter.isBlank()) {
      throw new IllegalArgumentException(paramName + " cannot be blank");
    }
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if ((obj == null) || (getClass() != obj.getClass())) return false;
    ProjectIdentify that = (ProjectIdentify) obj;
    return Objects.equals(domain, that.domain) && Objects.equals(artifactId, that.artifactId) && Objects.equals(groupId, that.groupId);
  }

  @Override
  public int hashCode() {
    return Objects.hash(domain, artifactId, groupId);
  }

  @Override
  public String toString() {
    return new StringJoiner(", ", ProjectIdentify.class.getSimpleName() + "[", "]")
        .add("domain='" + domain + "'")
        .add("artifactId='" + artifactId + "'")
        .add("groupId='" + groupId + "'")
        .toString();
  }


  /**
   * Labels carry a trailing colon and are padded to 32, with two spaces before the 96-wide value.
   */
  public String nicePrint() {
    return String.format("Project Identify\n" +
            "%-32s  %-96s\n" +
            "%-32s  %-96s\n" +
            "%-32s  %-96s\n",
        "Domain:", domain,
        "Artifact Id:", artifactId,
        "Group Id:", groupId);

  }
}
