package hope.common.guardian;

@Deprecated
public interface Comment {


    interface Method {

        String START = "[START-METHOD]-()";

        /**
         * END holds the same string as START; only END_TEMPLATE differs.
         */
        String END = START;

        String START_TEMPLATE = "[START-METHOD]-($L)";

        String END_TEMPLATE = "[END-METHOD]-($L)";
    }

}
