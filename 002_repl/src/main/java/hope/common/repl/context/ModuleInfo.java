/*
 * Holds one module's name, type, paths and an optional linked front module, and is read from and
 * written to JSON by Jackson. JSON properties with no matching field land in the metadata map
 * through the any-setter, and the any-getter writes them back as flat properties. Setting the name
 * also derives the Gradle module path and sometimes the short name. absolutePath is kept out of
 * JSON.
 */
package hope.common.repl.context;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.HashMap;
import java.util.Map;
import java.util.StringJoiner;

/**
 * 模块信息，包含模块的元数据。
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ModuleInfo {

  /**
   * Shared by the any-setter and addMetadata. The getter hands out this live map itself, so
   * changes made through it affect this object.
   */
  private final Map<String, Object> metadata = new HashMap<>();
  /**
   * Gradle 模块路径，即 ":" 加模块名称。<br>
   * 例如: :apihug:user-domain
   */
  protected String gradleModuleName;
  private String name;

  private String shortName;
  private ModuleType type;
  // 模块的绝对路径
  @JsonIgnore
  private String absolutePath;
  private String path;
  private Boolean hasFront;

  private ModuleInfo front;

  @JsonAnyGetter
  public Map<String, Object> getMetadata() {
    return metadata;
  }

  @JsonAnySetter
  public void setMetadata(String key, Object value) {
    metadata.put(key, value);
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    // The name must not be null, because lastIndexOf on null throws NullPointerException.
    this.name = name;
    int idx = name.lastIndexOf(':');
    // The short name is only replaced when a colon appears after the first character.
    // "apihug:user-domain" gives "user-domain", while "user-domain" or ":x" keep whatever short
    // name was set before.
    if (idx > 0) {
      shortName = name.substring(idx + 1);
    }
    // A colon is always prepended, so "apihug:user-domain" becomes ":apihug:user-domain".
    gradleModuleName = ":" + name;
  }

  public String getGradleModuleName() {
    return gradleModuleName;
  }

  public ModuleType getType() {
    return type;
  }

  public void setType(ModuleType type) {
    this.type = type;
  }

  @JsonIgnore
  public String getAbsolutePath() {
    return absolutePath;
  }

  public void setAbsolutePath(String absolutePath) {
    this.absolutePath = absolutePath;
  }

  public String getPath() {
    return path;
  }

  public void setPath(String path) {
    this.path = path;
  }

  public void addMetadata(String key, String value) {
    metadata.put(key, value);
  }

  public String getShortName() {
    return shortName;
  }

  /**
   * Calling this after setName overrides the derived short name. Calling setName afterwards may
   * overwrite it again.
   */
  public ModuleInfo setShortName(String shortName) {
    this.shortName = shortName;
    return this;
  }

  public Boolean getHasFront() {
    return hasFront;
  }

  public ModuleInfo setHasFront(Boolean hasFront) {
    this.hasFront = hasFront;
    return this;
  }

  public ModuleInfo getFront() {
    return front;
  }

  public ModuleInfo setFront(ModuleInfo front) {
    this.front = front;
    return this;
  }

  @Override
  public String toString() {
    // The front module's own toString is nested in this output.
    return new StringJoiner(", ", ModuleInfo.class.getSimpleName() + "[", "]")
        .add("metadata=" + metadata)
        .add("name='" + name + "'")
        .add("shortName='" + shortName + "'")
        .add("type=" + type)
        .add("absolutePath='" + absolutePath + "'")
        .add("relativePath='" + path + "'")
        .add("hasFront=" + hasFront)
        .add("front=" + front)
        .toString();
  }
}
