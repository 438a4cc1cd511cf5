/*
 * Checks the picking of service methods and the lookup of Priority constants. Context hands
 * build() and all() its one UserApi builder, whose candidates are five fixed method names. Each
 * test chains rules on that builder, calls done() and then reads the picked names back through
 * build(). Priority is looked up by a code string, by a name or by a number, and the tests expect
 * NA for anything that does not match.
 */
package hope.common.service;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import static org.assertj.core.api.Assertions.assertThat;

class ServiceTest {

    /**
     * Because builders() returns only the user builder, build() and all() each describe just this
     * one service.
     */
    static class Context extends ApiContext<Context> {
        final UserApi user = new UserApi(this);

        @Override
        public List<ApiServiceContextBuilder> builders() {
            return List.of(user);
        }
    }

    static class UserApi extends ApiServiceContextBuilder<UserApi, Context> {
        UserApi(Context context) {
            super(context);
            // These five names are the only candidates that rules and includes can pick from, so
            // "unknown" in the tests can never be picked.
            all = Set.of("getUser", "getOrder", "listUser", "deleteUser", "updateUser");
        }

        @Override
        public String clz() {
            return "UserService";
        }
    }

    /**
     * This reads the first built entry, so it needs build() to yield at least one; the empty case
     * calls build() directly instead.
     */
    static Set<String> picked(Context context) {
        return context.build().iterator().next().methods();
    }

    /**
     * L6: an enumeration is found by its code or its name, and anything unknown is NA.
     */
    @Test
    void priorityIsFoundByCodeOrName() {
        assertThat(Priority.LOW.map("8")).isEqualTo(Priority.HIGH);
        assertThat(Priority.LOW.map("CRITICAL")).isEqualTo(Priority.CRITICAL);
        // Name lookup is case-sensitive here: lowercase "high" does not match and falls back to
        // NA.
        assertThat(Priority.HELPER.mapFromName("high")).isEqualTo(Priority.NA);
        assertThat(Priority.HELPER.mapFromCode(3)).isEqualTo(Priority.NA);
        // A code string that is not a number gives NA rather than throwing.
        assertThat(Priority.LOW.mapFromCode("1x")).isEqualTo(Priority.NA);
        assertThat(Priority.LOW.map(null)).isEqualTo(Priority.NA);
    }

    /**
     * L7: rules pick methods, includes add known ones and excludes win over both.
     */
    @Test
    void rulesIncludesAndExcludesPickTheServiceMethods() {
        Context context = new Context();
        // Trace: startsWith("get") picks getUser and getOrder, orContains("list") adds listUser,
        // exclude drops getOrder and include adds deleteUser. "unknown" is not a candidate and is
        // ignored.
        context.user.startsWith("get").orContains("list").exclude("getOrder").include("deleteUser", "unknown").done();

        assertThat(picked(context)).containsExactlyInAnyOrder("getUser", "listUser", "deleteUser");
        // Picking does not shrink the candidates: all() still reports all five.
        assertThat(context.all().iterator().next().methods()).hasSize(5);
    }

    @Test
    void rulesCombineInCallOrderWithoutPrecedence() {
        Context context = new Context();
        // The rules apply left to right, (get or list) and then contains "User". getOrder fails
        // the last rule, which leaves getUser and listUser.
        context.user.startsWith("get").orStartsWith("list").contains("User").done();
        assertThat(picked(context)).containsExactlyInAnyOrder("getUser", "listUser");

        context = new Context();
        // The pattern matches getUser and updateUser, keepAll widens the pick to all five, and
        // exclude removes getOrder, which leaves four.
        context.user.pattern("(get|update)User").keepAll().exclude("getOrder").done();
        assertThat(picked(context)).hasSize(4).doesNotContain("getOrder");

        context = new Context();
        // Only getOrder does not end with "User", and keepNothing after it still leaves that
        // earlier pick as the result.
        context.user.notEndWith("User").keepNothing().done();
        assertThat(picked(context)).containsExactly("getOrder");
    }

    @Test
    void nothingPickedLeavesTheContextEmpty() {
        Context context = new Context();
        // An include of an unknown name picks nothing, so build() yields no entry for the service
        // at all.
        context.user.include("unknown").done();

        assertThat(context.build()).isEmpty();
    }
}
