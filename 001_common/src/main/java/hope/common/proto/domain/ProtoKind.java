/*
 * Lists proto kinds; NA comes first, so it has ordinal 0.
 */
package hope.common.proto.domain;

public enum ProtoKind {
    NA,
    BEAN,
    IDL,
    ENUM,
    ERROR,
    ENTITY,
    DOMAIN,
    OAS,
}
