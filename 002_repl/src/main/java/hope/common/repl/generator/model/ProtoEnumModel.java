/*
 * Pairs a GenericEnum with a WireContext, a relative package and a proto file name, and computes
 * the package for generated code the same way ProtoEntityModel does.
 */
package hope.common.repl.generator.model;

import hope.common.meta.compile.WireContext;

public class ProtoEnumModel {

    private WireContext wireContext;

    private GenericEnum genericEnum;

    private String packageName;

    private String protoFileName;

    public WireContext getWireContext() {
        return wireContext;
    }

    public ProtoEnumModel setWireContext(WireContext wireContext) {
        this.wireContext = wireContext;
        return this;
    }

    public GenericEnum getGenericEnum() {
        return genericEnum;
    }

    public ProtoEnumModel setGenericEnum(GenericEnum genericEnum) {
        this.genericEnum = genericEnum;
        return this;
    }

    public String getPackageName() {
        return packageName;
    }

    public ProtoEnumModel setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public String getProtoFileName() {
        return protoFileName;
    }

    public ProtoEnumModel setProtoFileName(String protoFileName) {
        this.protoFileName = protoFileName;
        return this;
    }

    /**
     * A whitespace-only packageName counts as blank and returns the context package, or an empty
     * string without a context. Otherwise packageName is used untrimmed with slashes turned into
     * dots, so with no context, err/user gives hope.err.user.
     */
    public String toProtoPackage() {
        if (packageName == null || packageName.trim().isEmpty()) {
            return wireContext != null ? wireContext.getPackageName() : "";
        }

        String basePackage = wireContext != null ? wireContext.getPackageName() : "hope";
        String relativePkg = packageName.replace("/", ".");
        return basePackage + "." + relativePkg;
    }

    /**
     * Returns the proto package unchanged, so the Java and proto packages never differ.
     */
    public String toJavaPackage() {
        return toProtoPackage();
    }
}
