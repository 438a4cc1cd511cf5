/*
 * Describes how a project's persisted data is typed and named: the key types for record
 * identifiers and tenant ids, a naming style and a letter-case rule. Every setting has a default,
 * so a freshly built instance is usable as is. The shared DEFAULT instance has public setters, so
 * a change made through it is seen by every reader of DEFAULT. The nested Type enum bundles, for
 * each key type, the text of result-set getter and setter names, class name, JDBC type name and
 * converter expression, and nothing here invokes them.
 */
package hope.common.meta.project;

import java.util.StringJoiner;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

@Getter
@Setter
@Accessors(chain = true)
public class ProjectPersistence {
  /***
   * 默认就行
   */
  public static final ProjectPersistence DEFAULT = new ProjectPersistence();
  /******* identify type: long \\ string \\ integer *********/
  protected Type identifyType = Type.LONG;
  /**
   * Defaults to LONG like identifyType, and the two can be set apart.
   */
  protected Type tenantType = Type.LONG;
  protected Format format = Format.DEFAULT;
  protected Upper upper = Upper.DEFAULT;

  /**
   * Enum rows print as each constant's name, such as LONG or CAMEL, not its description.
   */
  public String nicePrint() {
    return
        "\nPersistence\n"
            + String.format("%-32s " + " %-96s\n", "IdentifyType", this.getIdentifyType())
            + String.format("%-32s " + " %-96s\n", "TenantType", this.getTenantType())
            + String.format("%-32s " + " %-96s\n", "Format", this.getFormat())
            + String.format("%-32s " + " %-96s\n", "Upper", this.getUpper());
  }

  @Override
  public String toString() {
    return new StringJoiner(", ", ProjectPersistence.class.getSimpleName() + "[", "]")
        .add("identifyType=" + identifyType)
        .add("tenantType=" + tenantType)
        .add("format=" + format)
        .add("upper=" + upper)
        .toString();
  }

  public enum Format {

    DEFAULT("keep the default format compatible"),
    //style like: myVariableName
    CAMEL("style like: myVariableName "),
    //style like: my_variable_name
    SNAKE("style like: my_variable_name ");


    /**
     * Has no getter, unlike the description in Upper.
     */
    private final String description;

    Format(String description) {
      this.description = description;
    }
  }

  public enum Upper {

    DEFAULT("keep the default format compatible"),
    //Upper case all the words
    //e.g.  my_name-> MY_NAME
    UPPER("Upper case all the words: my_name-> MY_NAME"),

    //Lower case all the words
    //e.g.  My_Name-> my_name
    LOWER("Lower case all the words: My_Name-> my_name"),

    //capitalize (Upper case the first character)
    //e.g.  myName -> MyName
    CAPITALIZE("Upper case the first character: myName -> MyName");


    private final String description;

    Upper(String description) {
      this.description = description;
    }

    public String getDescription() {
      return description;
    }
  }

  /**
   * Each constant serves as identifyType or tenantType. LONG and INTEGER share the JDBC name
   * INTEGER and differ in getter, setter, class and converter.
   */
  public enum Type {

    /*****************************************************************************************************************************
     "getLong" resultSetGetter    result set getter
     "setLong" resultSetSetter    result set setter
     Long.class.getCanonicalName()  Java type
     INTEGER  jdbc type  @see Types
     "NumberUtils.toLong"  converter method

     ****************************************************************************************************************************/
    LONG("getLong", "setLong", Long.class.getCanonicalName(), "INTEGER", "NumberUtils.toLong"),
    STRING("getString", "setString", String.class.getCanonicalName(), "VARCHAR", "String.valueOf"),
    INTEGER("getInt", "setInt", Integer.class.getCanonicalName(), "INTEGER", "NumberUtils.toInt");

    private final String resultSetGetter;
    private final String resultSetSetter;
    private final String clz;
    private final String jdbcType;
    private final String clzName;
    private final String converterMethod;

    Type(String resultSetGetter, String resultSetSetter, String clz, String jdbcType, String converterMethod) {
      this.resultSetGetter = resultSetGetter;
      this.resultSetSetter = resultSetSetter;
      this.clz = clz;
      // Keeps the text after the last dot: "java.lang.Long" has its last dot at index 9, giving
      // "Long". A name with no dot yields -1 + 1 = 0 and is kept whole.
      this.clzName = clz.substring(clz.lastIndexOf(".") + 1);
      this.jdbcType = jdbcType;
      this.converterMethod = converterMethod;
    }

    /**
     * The record-style accessors here and the bean-style getters for clzName and converterMethod
     * all read the same fixed fields.
     */
    public String resultSetGetter() {
      return resultSetGetter;
    }

    public String resultSetSetter() {
      return resultSetSetter;
    }

    public String clz() {
      return clz;
    }

    public String jdbcType() {
      return jdbcType;
    }

    public String getClzName() {
      return clzName;
    }

    public String getConverterMethod() {
      return converterMethod;
    }
  }
}
