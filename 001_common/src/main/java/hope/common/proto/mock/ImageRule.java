/*
 * Holds image settings: width and height as nullable Integers, background and foreground colors as
 * hex strings, a format and a text, each with a setter that returns this.
 */
package hope.common.proto.mock;

import com.fasterxml.jackson.annotation.JsonAlias;

public class ImageRule {
    /**
     * Boxed, so a null width or height stays apart from 0; no bound is checked, so a negative
     * width is stored as given.
     */
    protected Integer width;
    protected Integer height;
    /**
     * Java allows the trailing comma inside the alias array; Jackson reads this field from
     * background_hex_color or backgroundHexColor.
     */
    @JsonAlias({"background_hex_color", "backgroundHexColor", })
    protected String backgroundHexColor;
    @JsonAlias({"foreground_hex_color", "foregroundHexColor", })
    protected String foregroundHexColor;
    /**
     * format and text are free strings, and nothing here checks them or the hex color values.
     */
    protected String format;
    protected String text;

    public Integer getWidth() {
        return width;
    }

    public ImageRule setWidth(Integer width) {
        this.width = width;
        return this;
    }

    public Integer getHeight() {
        return height;
    }

    public ImageRule setHeight(Integer height) {
        this.height = height;
        return this;
    }

    public String getBackgroundHexColor() {
        return backgroundHexColor;
    }

    public ImageRule setBackgroundHexColor(String backgroundHexColor) {
        this.backgroundHexColor = backgroundHexColor;
        return this;
    }

    public String getText() {
        return text;
    }

    public ImageRule setText(String text) {
        this.text = text;
        return this;
    }

    public String getForegroundHexColor() {
        return foregroundHexColor;
    }

    public ImageRule setForegroundHexColor(String foregroundHexColor) {
        this.foregroundHexColor = foregroundHexColor;
        return this;
    }

    public String getFormat() {
        return format;
    }

    public ImageRule setFormat(String format) {
        this.format = format;
        return this;
    }
}
