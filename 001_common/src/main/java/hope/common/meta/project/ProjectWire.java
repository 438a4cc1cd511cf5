/*
 * Three compile flags with fixed defaults (strict off, debug off, keepProto on), set through
 * chainable setters and rendered by toString or, as an aligned table, by nicePrint.
 */
package hope.common.meta.project;

/**
 * 编译配置
 *
 * @deprecated Be removed
 */
@Deprecated(forRemoval = true)
public class ProjectWire {
    /**
     * 是否采用严格模式
     */
    protected boolean strict = false;

    /**
     * 是否输出 debug 信息
     */
    protected boolean debug = false;

    /**
     * 是否保留对应的 Protocol
     */
    protected boolean keepProto = true;

    public boolean isStrict() {
        return strict;
    }

    public ProjectWire setStrict(boolean strict) {
        this.strict = strict;
        return this;
    }

    public boolean isDebug() {
        return debug;
    }

    public ProjectWire setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public boolean isKeepProto() {
        return keepProto;
    }

    /**
     * keepProto starts as true, unlike the other two flags, so it stays true until this is called
     * with false.
     */
    public ProjectWire setKeepProto(boolean keepProto) {
        this.keepProto = keepProto;
        return this;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("ProjectWire{");
        sb.append("strict=").append(strict);
        sb.append(", debug=").append(debug);
        sb.append(", keepProto=").append(keepProto);
        sb.append('}');
        return sb.toString();
    }

    public String nicePrint() {
        final StringBuilder sb = new StringBuilder();
        sb.append("\nProject Wire\n");
        // Uses the same layout as the other nicePrint methods: the label is padded to 32
        // characters, then two spaces, then the boolean as true or false padded to 96.
        sb.append(String.format("%-32s  %-96s\n", "Strict", isStrict()));
        sb.append(String.format("%-32s  %-96s\n", "Debug", isDebug()));
        sb.append(String.format("%-32s  %-96s\n", "Keep Proto", isKeepProto()));
        return sb.toString();
    }
}
