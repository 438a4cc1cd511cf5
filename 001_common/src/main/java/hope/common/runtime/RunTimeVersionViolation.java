/*
 * Mutable record of one version comparison for a single artifact: the configured runtime version
 * against the expected compile-time version, tagged with a kind and a mismatch outcome. Nothing in
 * the class computes the outcome; callers fill every field. Each setter returns this, so a
 * violation can be built in one chained expression.
 */
package hope.common.runtime;

public class RunTimeVersionViolation {
    // mark it PROTO | APPLICATION ...
    protected Kind kind;
    protected String artifactId;
    // configured version
    protected String runTimeValue;
    // expected version
    protected String compileTimeValue;
    /**
     * Starts as SAME, so a violation whose mismatch is never set reports agreement.
     */
    protected Mismatch mismatch = Mismatch.SAME;

    public Kind getKind() {
        return kind;
    }

    public RunTimeVersionViolation setKind(Kind kind) {
        this.kind = kind;
        return this;
    }

    public String getArtifactId() {
        return artifactId;
    }

    public RunTimeVersionViolation setArtifactId(String artifactId) {
        this.artifactId = artifactId;
        return this;
    }

    public String getRunTimeValue() {
        return runTimeValue;
    }

    public RunTimeVersionViolation setRunTimeValue(String runTimeValue) {
        this.runTimeValue = runTimeValue;
        return this;
    }

    public String getCompileTimeValue() {
        return compileTimeValue;
    }

    public RunTimeVersionViolation setCompileTimeValue(String compileTimeValue) {
        this.compileTimeValue = compileTimeValue;
        return this;
    }

    public Mismatch getMismatch() {
        return mismatch;
    }

    public RunTimeVersionViolation setMismatch(Mismatch mismatch) {
        this.mismatch = mismatch;
        return this;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("RunTimeVersionViolation{");
        sb.append("kind=").append(kind);
        sb.append(", artifactId='").append(artifactId).append('\'');
        sb.append(", runTimeValue='").append(runTimeValue).append('\'');
        // The compile-time value is printed under the label protoValue, not under its field name,
        // so log text and field names differ.
        sb.append(", protoValue='").append(compileTimeValue).append('\'');
        sb.append(", mismatch=").append(mismatch);
        sb.append('}');
        return sb.toString();
    }

    public enum Kind {
        APPLICATION, // application
        PROTO,       // HOPE inner dependency
        DEPENDENCY // external dependency
    }

    /**
     * The first three values place the runtime version relative to the compile-time one, and the
     * last two mark which side has no value. Callers choose the value.
     */
    public enum Mismatch {
        RUNTIME_LOWER,
        SAME,
        RUNTIME_HIGHER,
        RUNTIME_MISSED,
        COMPILE_TIME_MISSED
    }
}
