/*
 * Constant start and end marker strings for methods, in a plain form and a form with a $L
 * placeholder.
 */
package hope.common.guardian;

@Deprecated
public interface Comment {


    interface Method {

        String START = "[START-METHOD]-()";

        String END = "[END-METHOD]-()";

        String START_TEMPLATE = "[START-METHOD]-($L)";

        String END_TEMPLATE = "[END-METHOD]-($L)";
    }

}
