/*
 * Declares an element-free marker annotation kept with default class-file retention.
 */
package hope.common.service.annotation;

public @interface Multipart {

}
