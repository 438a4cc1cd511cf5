/*
 * Binds AbstractConstant to itself and this package's Item, adding no members.
 */
package hope.common.meta.constant.dictionary;

import hope.common.meta.constant.AbstractConstant;

public class Dictionary extends AbstractConstant<Dictionary, Item> {

}
