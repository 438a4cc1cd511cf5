/*
 * Lists the kinds of project, each with a fixed description string. The description field has no
 * accessor, so only code in this package can read it.
 */
package hope.common.meta.constants;

/**
 * 项目类型，分两个大的类目：  基础 & 业务
 * 基础：为业务提供基础支撑，非业务项目
 */
public enum ProjectType {

  PROTO("proto define project"),

  COMMON("common library"),

  SPRING_PLUS("spring plus the spring extension"),

  MICROSERVICE("miro service, exposure interface to others"),

  MONOLITHIC("monolithic, exposure no interface to others");


  protected final String description;

  ProjectType(String description) {
    this.description = description;
  }


}
