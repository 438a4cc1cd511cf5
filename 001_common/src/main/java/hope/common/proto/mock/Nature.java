package hope.common.proto.mock;

/**
 * The kind of real-world value a mocked field stands for; when set, it wins over every rule.
 */
public enum Nature {
    NAME,
    USERNAME,
    EMAIL,
    PHONE,
    URL,
    DOMAIN,
    IP,
    IPV6,
    UUID,
    ID_CARD,
    ADDRESS,
    CITY,
    COUNTRY,
    ZIP_CODE,
    COMPANY,
    WORD,
    SENTENCE,
    PARAGRAPH,
}
