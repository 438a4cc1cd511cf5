package hope.common.repl.init;

import java.io.IOException;
import java.nio.file.Path;

/**
 * Writes a new module's starting proto files under src/main/proto/&lt;package&gt;: the domain's
 * authority enum {@code <AppClz>AuthorityEnum} in authority.proto, which {@code install} later
 * merges template authorities into. hope-wire.json names it as the authority enum class.
 */
public class ProtoInstaller {

    /**
     * Placeholders in order: package, enum name, domain, first item, its message, its description.
     */
    static final String AUTHORITY_PROTO = """
            syntax = "proto3";

            package %s;

            import "apihug/protobuf/swagger/annotations.proto";

            enum %s {

              option (hope.swagger.enm) = {
                description: "Authorities of the %s domain",
                example: "%s"
              };

              %s = 0 [(hope.constant.field) = {code: 1, message: "%s", message2: "%s"}];
            }
            """;

    protected final Path moduleDir;
    protected final ApihugInitContext ctx;

    public ProtoInstaller(Path moduleDir, ApihugInitContext ctx) {
        this.moduleDir = moduleDir;
        this.ctx = ctx;
    }

    public void process() throws IOException {
        String packageName = ctx.springRequest().packageName();
        String appClz = ApiHugAppModuleCreatorHelper.transformToAppStyle(ctx.domain());
        // e.g. domain "shop" gives ShopAuthorityEnum with the item SHOP_ADMIN
        String item = appClz.toUpperCase() + "_ADMIN";
        String proto = AUTHORITY_PROTO.formatted(packageName, appClz + "AuthorityEnum", ctx.domain(), item, item,
                appClz.toLowerCase() + ":admin", "Authority to administer " + ctx.domain());
        Path protoPackageRoot = moduleDir.resolve("src/main/proto").resolve(packageName.replace('.', '/'));
        ApiHugAppModuleCreatorHelper.safeWrite(protoPackageRoot.resolve("authority.proto"), proto);
    }
}
