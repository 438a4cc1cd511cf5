/*
 * Pairs a GenericEntity with a WireContext, a relative package and a proto file name, and turns
 * these into the package used for generated proto and Java code.
 */
package hope.common.repl.generator.model;

import hope.common.meta.compile.WireContext;

public class ProtoEntityModel {

    private GenericEntity genericEntity;

    private WireContext wireContext;

    private String packageName;

    private String protoFileName;

    public GenericEntity getGenericEntity() {
        return genericEntity;
    }

    public ProtoEntityModel setGenericEntity(GenericEntity genericEntity) {
        this.genericEntity = genericEntity;
        return this;
    }

    public WireContext getWireContext() {
        return wireContext;
    }

    public ProtoEntityModel setWireContext(WireContext wireContext) {
        this.wireContext = wireContext;
        return this;
    }

    public String getPackageName() {
        return packageName;
    }

    public ProtoEntityModel setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public String getProtoFileName() {
        return protoFileName;
    }

    public ProtoEntityModel setProtoFileName(String protoFileName) {
        this.protoFileName = protoFileName;
        return this;
    }

    /**
     * A blank packageName yields the WireContext package, or an empty string when there is no
     * context. Otherwise slashes become dots and the context package is prefixed, or hope when
     * there is no context. For example, context package com.x with packageName a/b gives
     * com.x.a.b.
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
     * Java output uses the same package as the proto, so changing toProtoPackage changes both.
     */
    public String toJavaPackage() {
        return toProtoPackage();
    }
}
