/*
 * Checks that CommandParser splits key=value arguments into a map, and that a registered Parser
 * turns that map into a typed record, failing on a non-numeric number.
 */
package hope.common.helper;

import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

/**
 * L3: key=value arguments become a map, and registered parsers turn it into typed settings.
 */
class CommandParserTest {

    record Server(Integer port, String host) {
    }

    static class ServerParser implements CommandParser.Parser<Server> {
        @Override
        public Server parser(Map<String, String> args) {
            return new Server(fieldOfInteger(args, "port"), fieldOfString(args, "host"));
        }

        @Override
        public String argPrefix(String name) {
            // Turns the field "port" into the argument key "server.port".
            return "server." + name;
        }

        @Override
        public String envPrefix(String name) {
            return "TEST_SERVER_UNSET_" + name.toUpperCase();
        }
    }

    @Test
    void argumentsBecomeTypedSettings() {
        // The second argument has spaces around its key and value; the expected "box" shows both
        // are trimmed.
        Server server = CommandParser.INSTANCE.register(new ServerParser())
                .process(new String[]{"server.port=8080", " server.host = box "})
                .context(Server.class);

        assertThat(server).isEqualTo(new Server(8080, "box"));
    }

    @Test
    void onlyWellFormedPairsAreKept() {
        // Only a=2 survives: the later a overwrites the first. A second '=', an empty value, an
        // empty key, a bare word, null and blank input are each dropped.
        Map<String, String> args = CommandParser.parser(
                new String[]{"a=1", "a=2", "b=x=y", "c=", " =3", "plain", null, "  "});

        assertThat(args).containsExactly(Map.entry("a", "2"));
        assertThat(CommandParser.parser(null)).isEmpty();
    }

    @Test
    void aFieldThatIsNoNumberFails() {
        Map<String, String> args = CommandParser.parser(new String[]{"server.port=eighty"});

        // "eighty" cannot become an Integer, so fieldOfInteger throws IllegalStateException.
        assertThatThrownBy(() -> new ServerParser().parser(args)).isInstanceOf(IllegalStateException.class);
    }
}
