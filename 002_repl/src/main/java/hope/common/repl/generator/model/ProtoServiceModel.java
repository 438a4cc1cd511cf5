/*
 * Wraps a GenericService with the package, proto file name and WireContext needed to place its
 * generated proto; the package is derived the same way as in ProtoObjectModel.toProtoPackage.
 */
package hope.common.repl.generator.model;

import hope.common.meta.compile.WireContext;

/**
 * Proto服务模型
 *
 */
public class ProtoServiceModel {
    private GenericService genericService;
    private WireContext wireContext;
    private String packageName;
    private String protoFileName;

    public GenericService getGenericService() {
        return genericService;
    }

    public ProtoServiceModel setGenericService(GenericService genericService) {
        this.genericService = genericService;
        return this;
    }

    public WireContext getWireContext() {
        return wireContext;
    }

    public ProtoServiceModel setWireContext(WireContext wireContext) {
        this.wireContext = wireContext;
        return this;
    }

    public String getPackageName() {
        return packageName;
    }

    public ProtoServiceModel setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public String getProtoFileName() {
        return protoFileName;
    }

    public ProtoServiceModel setProtoFileName(String protoFileName) {
        this.protoFileName = protoFileName;
        return this;
    }

    /**
     * 转换为Proto包名
     */
    public String toProtoPackage() {
        // A null or whitespace-only packageName yields only the WireContext package, or "" when
        // there is no WireContext.
        if (this.packageName == null || this.packageName.trim().isEmpty()) {
            return wireContext != null ? wireContext.getPackageName() : "";
        }

        // With WireContext package "com.x" and packageName "order/api" the result is
        // "com.x.order.api"; without a WireContext the base is "hope".
        String basePackage = wireContext != null ? wireContext.getPackageName() : "hope";
        String relativePkg = this.packageName.replace("/", ".");
        return basePackage + "." + relativePkg;
    }

    /**
     * 转换为Java包名
     */
    public String toJavaPackage() {
        // Proto and Java package are the same string here.
        return toProtoPackage();
    }
}
