package hope.common.proto.swagger;

import com.fasterxml.jackson.annotation.JsonCreator;

import java.util.Locale;

/**
 * Represents a media type (MIME type) used in HTTP.
 * <p>
 *     Provides metadata about content type, subtype, and optional file association.
 * </p>
 */
public enum MediaType {
    // ============================================ APPLICATION MEDIA TYPES =====
    MEDIA_TYPE_UNSPECIFIED("*", "*", "*", null),
    /**
     * Each constant holds the primary type, subtype, file extension with its leading dot, and
     * schema format. Extensions repeat across constants (".json", ".xml"), so an extension does
     * not pick out one constant.
     */
    APPLICATION_JSON("application", "json", ".json", null),
    APPLICATION_XML("application", "xml", ".xml", null),
    APPLICATION_PDF("application", "pdf", ".pdf", "binary"),
    APPLICATION_ZIP("application", "zip", ".zip", "binary"),
    APPLICATION_GZIP("application", "gzip", ".gz", "binary"),
    APPLICATION_TAR("application", "x-tar", ".tar", "binary"),
    APPLICATION_CBOR("application", "cbor", ".cbor", "binary"),
    APPLICATION_OCTET_STREAM("application", "octet-stream", ".bin", "binary"),
    APPLICATION_FORM_URLENCODED("application", "x-www-form-urlencoded", null, null),
    APPLICATION_ATOM_XML("application", "atom+xml", ".atom", null),
    APPLICATION_RSS_XML("application", "rss+xml", ".rss", null),
    APPLICATION_PROBLEM_JSON("application", "problem+json", ".json", null),
    APPLICATION_PROBLEM_XML("application", "problem+xml", ".xml", null),
    APPLICATION_NDJSON("application", "x-ndjson", ".ndjson", null),
    APPLICATION_YAML("application", "yaml", ".yaml", null),
    APPLICATION_X_YAML("application", "x-yaml", ".yml", null),
    APPLICATION_WASM("application", "wasm", ".wasm", "binary"),
    // Word processing
    APPLICATION_MS_WORD("application", "msword", ".doc", "binary"),
    // Spreadsheets
    APPLICATION_VND_MS_EXCEL("application", "vnd.ms-excel", ".xls", "binary"),
    // Presentations
    APPLICATION_VND_MS_POWERPOINT("application", "vnd.ms-powerpoint", ".ppt", "binary"),
    APPLICATION_VND_OPEN_XML_FORMATS_DOCX("application", "vnd.openxmlformats-officedocument.wordprocessingml.document",
            ".docx", "binary"),
    APPLICATION_VND_OPEN_XML_FORMATS_XLSX("application", "vnd.openxmlformats-officedocument.spreadsheetml.sheet",
            ".xlsx", "binary"),
    APPLICATION_VND_OPEN_XML_FORMATS_PPTX("application",
            "vnd.openxmlformats-officedocument.presentationml.presentation",
            ".pptx", "binary"),
    // OpenDocument formats
    APPLICATION_VND_OASIS_OPEN_DOCUMENT_TEXT("application", "vnd.oasis.opendocument.text", ".odt", "binary"),
    APPLICATION_VND_OASIS_OPEN_DOCUMENT_SPREADSHEET("application", "vnd.oasis.opendocument.spreadsheet", ".ods",
            "binary"),
    APPLICATION_VND_OASIS_OPEN_DOCUMENT_PRESENTATION("application", "vnd.oasis.opendocument.presentation", ".odp",
            "binary"),

    // ============================================ IMAGE MEDIA TYPES ===========
    IMAGE_JPEG("image", "jpeg", ".jpg", "binary"),
    IMAGE_PNG("image", "png", ".png", "binary"),
    IMAGE_GIF("image", "gif", ".gif", "binary"),
    IMAGE_SVG_XML("image", "svg+xml", ".svg", "text"),
    IMAGE_WEBP("image", "webp", ".webp", "binary"),
    IMAGE_AVIF("image", "avif", ".avif", "binary"),

    TEXT_PLAIN("text", "plain", ".txt", "text"),
    TEXT_HTML("text", "html", ".html", "text"),
    TEXT_CSS("text", "css", ".css", "text"),
    TEXT_CSV("text", "csv", ".csv", "text"),
    TEXT_MARKDOWN("text", "markdown", ".md", "text"),
    TEXT_XML("text", "xml", ".xml", "text"),
    TEXT_EVENT_STREAM("text", "event-stream", null, null),
    MULTIPART_FORM_DATA("multipart", "form-data", null, null),
    MULTIPART_MIXED("multipart", "mixed", null, null),
    MULTIPART_RELATED("multipart", "related", null, null),
    MULTIPART_ALTERNATIVE("multipart", "alternative", null, null),
    AUDIO_MPEG("audio", "mpeg", ".mp3", "binary"),
    AUDIO_WAV("audio", "wav", ".wav", "binary"),
    AUDIO_OGG("audio", "ogg", ".ogg", "binary"),

    VIDEO_MP4("video", "mp4", ".mp4", "binary"),
    VIDEO_WEBM("video", "webm", ".webm", "binary"),
    VIDEO_QUICKTIME("video", "quicktime", ".mov", "binary"),;
    private final String type;
    private final String subtype;
    /**
     * Null for kinds with no file form, such as form-urlencoded, event-stream and the multipart
     * types.
     */
    private final String fileExtension;
    /**
     * Either "binary", "text" or null; for example, APPLICATION_JSON has null and IMAGE_SVG_XML
     * has "text".
     */
    private final String schemaFormat;

    /**
     * Creates a MediaType with type, subtype, and associated file extension.
     *
     * @param type          primary type (e.g., "application", "image")
     * @param subtype       secondary type (e.g., "json", "png")
     * @param fileExtension typical file extension (e.g., ".json", ".png")
     */
    MediaType(String type, String subtype, String fileExtension) {
        // Delegates with a null schemaFormat.
        this(type, subtype, fileExtension, null);
    }

    MediaType(String type, String subtype, String fileExtension, final String schemaFormat) {
        // Lower-casing here keeps value() in lower case. Every literal above is already lower
        // case, so this matters only for new constants.
        this.type = type.toLowerCase();
        this.subtype = subtype.toLowerCase();
        this.fileExtension = fileExtension;
        this.schemaFormat = schemaFormat;
    }

    public String getSchemaFormat() {
        return schemaFormat;
    }

    /**
     * Gets the primary type (e.g., "application", "image").
     *
     * @return primary type
     */
    public String getType() {
        return type;
    }

    /**
     * Gets the subtype (e.g., "json", "png").
     *
     * @return subtype
     */
    public String getSubtype() {
        return subtype;
    }

    /**
     * Gets the full MIME type string (e.g., "application/json").
     *
     * @return full MIME type
     */
    public String value() {
        return type + "/" + subtype;
    }

    /**
     * Gets the typical file extension associated with this media type.
     *
     * @return file extension (e.g., ".json") or null if none
     */
    public String getFileExtension() {
        return fileExtension;
    }

    /**
     * Checks if this media type has an associated file extension.
     *
     * @return true if file extension exists
     */
    public boolean hasFileExtension() {
        return fileExtension != null;
    }

    /**
     * Converts a string value to the corresponding MediaType enum.
     *
     * @param raw string value to convert (can be enum name or MIME type)
     * @return matching MediaType enum, or null if the value is null or blank
     * @throws IllegalArgumentException if no media type matches
     */
    @JsonCreator
    public static MediaType fromValue(String raw) {
        // Blank input yields null instead of an exception, so Jackson maps an empty JSON string to
        // a null field.
        if (raw == null || raw.isBlank()) {
            return null;
        }

        // Trimmed so that " application/json " still matches.
        String candidate = raw.trim();

        // 1) Try by enum constant name (exact, case-sensitive)
        try {
            // The exact constant name, such as "APPLICATION_JSON", is tried first. A miss throws
            // an exception, which is swallowed here.
            return MediaType.valueOf(candidate);
        } catch (IllegalArgumentException ignored) {
            // continue to other strategies
        }

        // 2) Try by MIME value, string form or enum constant name (case-insensitive)
        String normalized = candidate.toLowerCase(Locale.ROOT);
        // Scans every constant in declaration order and returns the first match. Three forms are
        // accepted: the MIME value "application/json", the full toString form "application/json
        // (.json)", or the constant name in any case, such as "application_json".
        for (MediaType mt : MediaType.values()) {
            if (mt.value().equalsIgnoreCase(candidate) ||
                    mt.toString().equalsIgnoreCase(candidate) ||
                    mt.name().toLowerCase(Locale.ROOT).equals(normalized)) {
                return mt;
            }
        }

        // Input with parameters, such as "application/json; charset=utf-8", matches no form and
        // ends here.
        throw new IllegalArgumentException("Unknown media type: " + raw);
    }

    /**
     * Checks if this media type represents JSON content.
     *
     * @return true if subtype contains "json" or ends with "+json"
     */
    public boolean isJson() {
        // The contains test alone decides, so "problem+json" and "x-ndjson" both count as JSON.
        return subtype.contains("json") || subtype.endsWith("+json");
    }

    /**
     * Checks if this media type represents XML content.
     *
     * @return true if subtype contains "xml" or ends with "+xml"
     */
    public boolean isXml() {
        // The contains test alone decides, so "atom+xml", "rss+xml" and "svg+xml" all count as
        // XML.
        return subtype.contains("xml") || subtype.endsWith("+xml");
    }

    /**
     * Checks if this media type represents YAML content.
     *
     * @return true if subtype contains "yaml"
     */
    public boolean isYaml() {
        // Covers both "yaml" and "x-yaml".
        return subtype.contains("yaml");
    }

    /**
     * Checks if this media type matches a given MIME type string.
     *
     * @param mediaType MIME type to compare (e.g., "application/json")
     * @return true if matches (case-insensitive)
     */
    public boolean matches(String mediaType) {
        // Whitespace-only input passes this check but trims to "" and matches nothing. Parameters
        // after ";" are not stripped, so they prevent a match.
        if (mediaType == null || mediaType.isEmpty()) {
            return false;
        }
        return this.value().equalsIgnoreCase(mediaType.trim());
    }

    /**
     * Returns string representation: "type/subtype (fileExtension)".
     *
     * @return string representation
     */
    @Override
    public String toString() {
        return fileExtension != null ? value() + " (" + fileExtension + ")" : value();
    }
}
