/*
 * Header reads shared by request and response views, plus nested name constants for paging: field
 * names in a paged response and parameter names for a paged request.
 */
package hope.common.script;

import java.util.List;

public interface HTTP {

    String getHeader(String name);

    List<String> getHeaders(String name);

    List<String> getHeaderKeys();

    interface Constant {
        interface Page {
            interface Response {
                String PAGE_INDEX = "pageIndex";
                String PAGE_SIZE = "pageSize";
                String TOTAL_COUNT = "totalCount";
                String TOTAL_PAGE = "totalPage";
            }

            interface Request {
                String PAGE = "page";
                String SIZE = "size";
                String SORT = "sort";
                String OFFSET = "offSet";
            }
        }

    }
}
