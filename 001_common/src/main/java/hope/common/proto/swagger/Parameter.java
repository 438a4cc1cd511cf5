package hope.common.proto.swagger;

/**
 * A request parameter of an Operation.
 */
public class Parameter {

    /**
     * Where the parameter is read from.
     */
    public enum IN {
        QUERY, PATH, HEADER, COOKIE
    }
}
