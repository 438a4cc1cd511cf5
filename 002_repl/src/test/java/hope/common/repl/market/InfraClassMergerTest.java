/*
 * Checks InfraClassMerger.mergerClass, which merges a template class source into the existing
 * source of the class with the given name.
 */
package hope.common.repl.market;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;

class InfraClassMergerTest {

    @Test
    void mergedClassKeepsImportFormsAndTakesOnlyItsOwnNewMembers() {
        String old = """
                package com.acme.shop.infra;

                import java.util.List;

                public class ShopCustomer {
                  private String name;
                }
                """;
        String template = """
                package com.acme.shop.infra;

                import java.util.*;
                import static java.util.Objects.requireNonNull;

                public class ShopCustomer {
                  private String name, region;

                  static class Audit {
                    void stamp() {
                    }
                  }
                }
                """;

        // The template's wildcard and static imports are kept as written, and region is split out
        // of the shared declaration into its own field. Nothing of the nested Audit class's stamp
        // method is carried over, and name, already in the old class, appears once.
        String merged = InfraClassMerger.mergerClass(template, old, "ShopCustomer");

        assertThat(merged).contains("import java.util.*;", "import static java.util.Objects.requireNonNull;",
                "private String region;").doesNotContain("stamp").containsOnlyOnce("name");
    }
}
