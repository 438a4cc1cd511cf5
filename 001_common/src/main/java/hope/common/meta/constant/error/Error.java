/*
 * Error constant typed over this package's Item, adding no members.
 */
package hope.common.meta.constant.error;

import hope.common.meta.constant.AbstractConstant;

public class Error extends AbstractConstant<Error, Item> {

}
