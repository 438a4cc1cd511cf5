/*
 * Two constants, each bound to a fixed suffix, getter name and mapper name string, which the three
 * accessors return unchanged; STRING carries Title, title and mapFromName.
 */
package hope.common.persistence;

public enum EnumType {
    STRING("Title", "title", "mapFromName"),

    CODE("Code", "code", "mapFromCode"),
    ;

    final String suffix;

    final String getter;

    final String mapper;

    EnumType(String suffix, String getter, String mapper) {
        this.suffix = suffix;
        this.getter = getter;
        this.mapper = mapper;
    }

    public String suffix() {
        return suffix;
    }

    public String getter() {
        return getter;
    }

    public String mapper() {
        return mapper;
    }
}
