/*
 * Checks AuthorityMerger, which adds to a .proto authority enum one constant for each Meta title
 * the enum lacks and reports added and existing names in a MergeResult. Titles match ignoring
 * case, new constants take indexes after the highest one, and a second merge with the same metas
 * changes nothing.
 */
package hope.common.repl.util;

import static org.assertj.core.api.Assertions.assertThat;

import hope.common.proto.constant.Meta;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AuthorityMergerTest {

    @TempDir
    Path dir;

    @Test
    void addsMissingTitlesAfterTheHighestIndexAndCodeOnce() throws IOException {
        Path proto = Files.writeString(dir.resolve("authority.proto"), """
                enum ShopAuthorityEnum {
                  SHOP_VIEW = 0 [(hope.constant.field) = {code: 10001, message: "shop:view", message2: "View"}];
                  LEGACY = 3;
                }
                """);
        // shop_view matches SHOP_VIEW, and order_pay matches the ORDER_PAY added just before it,
        // so two constants are added, not four.
        List<Meta> metas = List.of(
                new Meta().setTitle("shop_view").setCode(1),
                new Meta().setTitle("ORDER_CREATE").setCode(30001).setMessage("order:create").setMessage2("Create orders"),
                new Meta().setTitle("ORDER_PAY").setCode(5),
                new Meta().setTitle("order_pay").setCode(6));

        // Indexes run on from LEGACY = 3, giving 4 and 5. ORDER_CREATE keeps 30001 because it is
        // above the file's 10001, while ORDER_PAY's code 5 becomes 30002. ORDER_PAY's missing
        // message and message2 are built from the title as order:pay and Authority to order pay.
        AuthorityMerger.MergeResult result = new AuthorityMerger(proto).mergeWithMeta(metas);

        assertThat(result.isSuccess()).isTrue();
        assertThat(result.getAddedAuthorities()).containsExactly("ORDER_CREATE", "ORDER_PAY");
        assertThat(result.getExistingAuthorities()).containsExactlyInAnyOrder("SHOP_VIEW", "LEGACY");
        // a code above the highest is kept, one below it takes the next free code
        assertThat(Files.readString(proto)).contains(
                "ORDER_CREATE = 4 [(hope.constant.field) = {code: 30001, message: \"order:create\", message2: \"Create orders\"}];",
                "ORDER_PAY = 5 [(hope.constant.field) = {code: 30002, message: \"order:pay\", message2: \"Authority to order pay\"}];");

        String merged = Files.readString(proto);
        // The rewritten file already holds every title, so nothing is added and the content stays
        // the same.
        assertThat(new AuthorityMerger(proto).mergeWithMeta(metas).getAddedAuthorities()).isEmpty();
        assertThat(proto).hasContent(merged);
    }

    @Test
    void failsWithoutAnAuthorityEnumOrFile() throws IOException {
        Path proto = Files.writeString(dir.resolve("color.proto"), "enum Color {\n  RED = 0;\n}\n");
        List<Meta> metas = List.of(new Meta().setTitle("ORDER_CREATE"));

        // A proto whose only enum is Color gives this error, a missing file also fails, and the
        // Color file is left as it was.
        assertThat(new AuthorityMerger(proto).mergeWithMeta(metas).getErrorMessage()).isEqualTo("No authority enum found in proto file");
        assertThat(new AuthorityMerger(dir.resolve("none.proto")).mergeWithMeta(metas).isSuccess()).isFalse();
        assertThat(proto).hasContent("enum Color {\n  RED = 0;\n}\n");
    }
}
