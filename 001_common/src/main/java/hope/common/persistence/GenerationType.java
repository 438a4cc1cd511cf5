package hope.common.persistence;

/**
 * Describes the ID generation strategy.
 */
public enum GenerationType {
    /**
     * The constants carry no data, and reordering them changes their ordinal values.
     */
    TABLE, SEQUENCE, IDENTITY, UUID, AUTO
}
