/*
 * Turns command-line key=value arguments into configuration objects. parser splits each argument
 * on '=' into a trimmed key and value and keeps only well-formed, non-empty pairs, in insertion
 * order. process passes that map to each registered Parser in registration order and stores each
 * non-null result keyed by its runtime class. A later result of the same class replaces an earlier
 * one, and context looks results up by class. Parsers must be registered before process for their
 * results to appear.
 */
package hope.common.helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * a tool kit for arguments parser
 * use and start a instance will distribute a parser of server configuration
 * {@code CommandParser.INSTANCE.register(ServerConfigParser)}.
 * and then use it as {@literal CommandParser.INSTANCE.context(ServerConfig.class,defConfig)}
 * do not keep a ServerConfig class instance
 */
public enum CommandParser {

    INSTANCE;

    /**
     * Identity sentinel for a rejected argument; it is compared with != rather than by content.
     */
    public static String[] NOTHING = new String[]{"na", "na"};

    protected List<Parser> parsers;
    protected Map<Class, Object> context;

    CommandParser() {
        parsers = new ArrayList<>();
        context = new HashMap<>();
    }

    /**
     * convert transform the incoming arguments into a map
     *
     * @param inputs incoming arguments
     * @return arguments map
     */
    public static Map<String, String> parser(final String[] inputs) {

        Map<String, String> args = new LinkedHashMap<>();
        if (inputs != null && inputs.length > 0) {
            for (String input : inputs) {
                String[] pair = easyParser(input);
                // Example: "port=8080" keeps port mapped to 8080, while " =x" is dropped because
                // its trimmed key is empty. A later duplicate key overwrites the earlier value.
                if (NOTHING != pair && !pair[0].isEmpty() && !pair[1].isEmpty()) {
                    args.put(pair[0], pair[1]);
                }
            }
        }
        return args;
    }

    private static String[] easyParser(final String arg) {

        if (arg == null || arg.trim().isEmpty()) {
            return NOTHING;
        } else {
            String[] pieces = arg.split("=");
            // Exactly two pieces are required: "a=b=c" gives three and is rejected, and "port="
            // gives one because split drops trailing empty strings.
            if (pieces != null && pieces.length == 2) {
                String k = pieces[0].trim();
                String v = pieces[1].trim();
                return new String[]{k, v};
            }

            return NOTHING;
        }
    }

    public CommandParser register(final Parser parser) {

        parsers.add(parser);
        return this;
    }

    @Deprecated
    public void overWrite(final Object object) {

        context.put(object.getClass(), object);
    }

    @Deprecated
    public <T> T context(final Class<T> clz, T defVal) {

        return (T) context.getOrDefault(clz, defVal);
    }

    @Deprecated
    public <T> T context(final Class<T> clz) {
        return (T) context.get(clz);
    }

    public CommandParser process(final String[] inputs) {

        Map<String, String> args = parser(inputs);

        parsers.forEach(parser -> {
            // Every parser sees the same parsed map, and a parser that returns null adds nothing
            // to the context.
            Object object = parser.parser(args);
            if (object != null) {
                context.put(object.getClass(), object);
            }

        });

        return this;
    }

    public interface Parser<T> {

        T parser(final Map<String, String> args);

        String argPrefix(final String name);

        String envPrefix(final String name);

        default Integer fieldOfInteger(final Map<String, String> args, final String name) {

            String payload = fieldOfString(args, name);
            if (payload != null) {
                try {
                    return Integer.parseInt(payload);
                } catch (Throwable throwable) {
                    // A value that is not numeric aborts with an IllegalStateException naming the
                    // field and the parser class, instead of returning null.
                    throw new IllegalStateException("fail parse field " + name + " of class " + getClass(), throwable);
                }
            }

            return null;

        }

        default String fieldOfString(final Map<String, String> args, final String name) {

            String key = argPrefix(name);
            String arg = args.get(key);
            // A missing or blank argument falls back to the environment variable; the result is
            // trimmed, and blank in both places gives null.
            if (arg == null || arg.trim().isEmpty()) {
                arg = System.getenv(envPrefix(name));
            }
            if (arg != null && !arg.trim().isEmpty()) {
                return arg.trim();
            }

            return null;
        }

    }


}
