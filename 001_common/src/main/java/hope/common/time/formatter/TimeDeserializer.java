/*
 * Names a set of parsers. The T patterns pass sizes 19 and 16 because their quotes make the
 * pattern text two characters longer than the input, and SAFE handles mixed shapes.
 */
package hope.common.time.formatter;

public enum TimeDeserializer {

  YYYY_MM_DD(new FormatterParser("yyyy-MM-dd")),
  YYYY_MM_DD_HH_MM_SS(new FormatterParser("yyyy-MM-dd HH:mm:ss")),
  YYYY_MM_DD_HH_MM(new FormatterParser("yyyy-MM-dd HH:mm")),
  YYYY_MM_DD_HH_MM_SS_WITH_T(new FormatterParser("yyyy-MM-dd'T'HH:mm:ss",19)),
  YYYY_MM_DD_HH_MM_WITH_T(new FormatterParser("yyyy-MM-dd'T'HH:mm",16)),
  SAFE(new SafeFormatterParser());


  protected final Parser parser;

    TimeDeserializer(Parser parser) {
        this.parser = parser;
    }
}
