package hope.common.service.api;

/**
 * Validation settings a Parameter may carry; its limits are held on Parameter itself.
 */
public class Validation {
}
