/*
 * Carries build-time facts about a project (time, OS, Java version, version, user and a property
 * map) as plain values set through chaining setters. Project appends this report when a compiler
 * is attached, and toString gives a one-line dump.
 */
package hope.common.meta.project;

import java.util.Map;

/**
 * 编译时信息
 */
public class ProjectCompiler {
  //编译时间
  protected String time;
  //操作系统
  protected String os;
  //Java 版本
  protected String javaVersion;
  //Compiler Properties
  protected Map<String, String> properties;
  //版本
  protected String version;

  /**
   * Shown as the second row of nicePrint, right after time.
   */
  protected String user;


  public String getTime() {
    return time;
  }

  public ProjectCompiler setTime(String time) {
    this.time = time;
    return this;
  }

  public String getOs() {
    return os;
  }

  public ProjectCompiler setOs(String os) {
    this.os = os;
    return this;
  }

  public String getJavaVersion() {
    return javaVersion;
  }

  public ProjectCompiler setJavaVersion(String javaVersion) {
    this.javaVersion = javaVersion;
    return this;
  }

  public Map<String, String> getProperties() {
    return properties;
  }

  /**
   * Keeps the given map reference, not a copy.
   */
  public ProjectCompiler setProperties(Map<String, String> properties) {
    this.properties = properties;
    return this;
  }

  public String getVersion() {
    return version;
  }

  public ProjectCompiler setVersion(String version) {
    this.version = version;
    return this;
  }

  public String getUser() {
    return user;
  }

  public ProjectCompiler setUser(String user) {
    this.user = user;
    return this;
  }

  @Override
  public String toString() {
    // Includes properties, which nicePrint leaves out; StringBuffer here yields the same text the
    // StringBuilder used there would.
    final StringBuffer sb = new StringBuffer("ProjectCompiler{");
    sb.append("time='").append(time).append('\'');
    sb.append(", os='").append(os).append('\'');
    sb.append(", javaVersion='").append(javaVersion).append('\'');
    sb.append(", version='").append(version).append('\'');
    sb.append(", user='").append(user).append('\'');
    sb.append(", properties=").append(properties);
    sb.append('}');
    return sb.toString();
  }

  /**
   * Prints rows in the order time, user, OS, version, Java version. A null field prints as the
   * text null, since String.format renders null arguments that way.
   */
  public String nicePrint() {
    StringBuilder sb = new StringBuilder();
    sb.append("\nCompiler\n");
    sb.append(String.format("%-32s " + " %-96s\n", "Time", this.getTime()));
    sb.append(String.format("%-32s " + " %-96s\n", "User", this.getUser()));
    sb.append(String.format("%-32s " + " %-96s\n", "Operation System", this.getOs()));
    sb.append(String.format("%-32s " + " %-96s\n", "Version", this.getVersion()));
    sb.append(String.format("%-32s " + " %-96s\n", "Java Version", this.getJavaVersion()));
    return sb.toString();
  }
}
