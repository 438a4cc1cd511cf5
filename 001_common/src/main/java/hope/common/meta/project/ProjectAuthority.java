/*
 * Holds an enum class name and a numeric code prefix for a project, with chaining setters, a raw
 * toString and a two-row report.
 */
package hope.common.meta.project;

public class ProjectAuthority {

  protected String enumClass;
  /**
   * Stays zero until set, so nicePrint shows 0 then, while a null enumClass prints as null.
   */
  protected long codePrefix = 0;

  public String getEnumClass() {
    return enumClass;
  }

  public ProjectAuthority setEnumClass(String enumClass) {
    this.enumClass = enumClass;
    return this;
  }

  public long getCodePrefix() {
    return codePrefix;
  }

  public ProjectAuthority setCodePrefix(long codePrefix) {
    this.codePrefix = codePrefix;
    return this;
  }

  @Override
  public String toString() {
    return "ProjectAuthority{" +
        "enumClass='" + enumClass + '\'' +
        ", codePrefix=" + codePrefix +
        '}';
  }

  public String nicePrint() {
    StringBuilder sb = new StringBuilder();
    sb.append("\nAuthority\n");
    sb.append(String.format("%-32s " + " %-96s\n", "EnumClass", this.getEnumClass()));
    // The long value is boxed and rendered by %s, padded like a string.
    sb.append(String.format("%-32s " + " %-96s\n", "CodePrefix", this.getCodePrefix()));
    return sb.toString();
  }

}
