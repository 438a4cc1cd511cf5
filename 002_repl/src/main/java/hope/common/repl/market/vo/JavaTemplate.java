/*
 * Plain mutable value object that ties a package name and a class name to a TemplateVo; every
 * setter returns this, so all three fields can be filled in one chained expression.
 */
package hope.common.repl.market.vo;

public class JavaTemplate {
    protected String packageName;
    protected String className;
    protected TemplateVo meta;

    public String getPackageName() {
        return packageName;
    }

    public JavaTemplate setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public String getClassName() {
        return className;
    }

    public JavaTemplate setClassName(String className) {
        this.className = className;
        return this;
    }

    public TemplateVo getMeta() {
        return meta;
    }

    public JavaTemplate setMeta(TemplateVo meta) {
        this.meta = meta;
        return this;
    }
}
