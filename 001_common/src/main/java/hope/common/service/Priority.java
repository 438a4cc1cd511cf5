/*
 * Approval levels for services, each with a numeric code, two descriptions and a deprecated flag.
 * The static block builds unmodifiable lists and maps in declaration order, keyed by constant name
 * and by code. HELPER and the instance lookup methods use those maps and return NA for any unknown
 * or empty input, never null.
 */
package hope.common.service;

import hope.common.enumeration.Enumeration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 服务的重要性等级
 */
public enum Priority implements Enumeration<Priority> {

    NA(-1, "Default Placeholder Should NEVER be used", "默认占位枚举请勿使用"),
    /**
     * Codes are not contiguous: NA -1, LOW 1, MIDDLE 4, HIGH 8, CRITICAL 16, FATAL 32, so a lookup
     * of 2 yields NA.
     */
    LOW(1, "very low", "重要度低，开发者交叉审批"),
    MIDDLE(1 << 2, "middle priority need team leader approve", "重要度中等，开发组长审批"),
    HIGH(1 <<  3, "high priority need the project manager the approve", "重要度高，需要项目管理者审批"),
    CRITICAL(1 <<  4, "very critical need the vp to approve", "重要度很高，需要总监审批"),
    FATAL(1 << 5, "may break the business need the CTO to approve", "重要度致命，需要CTO审批"),
    ;

    /**
     * Holds constant names from title(), not descriptions.
     */
    public final static List<String> VALUES;
    public final static List<Priority> ENUMS;

    public final static List<Integer> CODES;

    /**
     方便根据名字拿到枚举
     */
    public static final Map<String, Priority> NAME_2_ENUM_MAP;

    /**
     方便根据编号拿到枚举
     */
    public static final Map<Integer, Priority> CODE_2_ENUM_MAP;

    public static final EnumerationsHelper<Priority> HELPER;

    static {
        List<String> valueList = new ArrayList<>();
        List<Priority> enumList = new ArrayList<>();
        List<Integer> codeList = new ArrayList<>();
        Map<String, Priority> name2Enum = new LinkedHashMap<>();
        Map<Integer, Priority> code2Enum = new LinkedHashMap<>();
        // The static block runs after every constant is built, so values() is complete; the
        // LinkedHashMaps keep declaration order, and a repeated code would overwrite an earlier
        // entry, though all codes here differ.
        for (Priority each : values()) {
            valueList.add(each.title());
            enumList.add(each);
            codeList.add(each.code());
            name2Enum.put(each.title(), each);
            code2Enum.put(each.code(), each);
        }
        VALUES = Collections.unmodifiableList(valueList);
        ENUMS = Collections.unmodifiableList(enumList);
        CODES = Collections.unmodifiableList(codeList);
        NAME_2_ENUM_MAP = Collections.unmodifiableMap(name2Enum);
        CODE_2_ENUM_MAP = Collections.unmodifiableMap(code2Enum);
        HELPER = new EnumerationsHelper<Priority>() {

            @Override
            public Priority mapFromCode(int code) {
                // Any code not listed above maps to NA.
                return CODE_2_ENUM_MAP.getOrDefault(code, NA);
            }

            @Override
            public Priority mapFromName(String name) {
                // Name lookup is case-sensitive: "HIGH" gives HIGH, "high" gives NA.
                if (name == null || name.isEmpty()) {
                    return NA;
                }
                return NAME_2_ENUM_MAP.getOrDefault(name, NA);
            }

            @Override
            public Class<Priority> supportClz() {
                return Priority.class;
            }

            @Override
            public List<String> supportValues() {
                return VALUES;
            }

            @Override
            public List<Priority> supportEnumerations() {
                return ENUMS;
            }

            @Override
            public List<Integer> supportCodes() {
                return CODES;
            }
        };
    }


    /**
     枚举的编号
     */
    public final int code;

    /**
     枚举的描述信息
     */
    public final String description;

    /**
     枚举的描述信息二
     默认描述信息需要使用工程师能看明白的话
     */
    public final String description2;
    /**
     枚举是否已经废弃
     */
    public final boolean deprecated;

    Priority(int code, String description, String description2, boolean deprecated) {
        this.code = code;
        this.description = description;
        this.description2 = description2;
        this.deprecated = deprecated;
    }

    /**
     * Every constant uses this constructor, so deprecated() is false for all of them.
     */
    Priority(int code, String description, String description2) {
        this(code, description, description2, false);
    }

    @Override
    public String title() {
        // The constant name doubles as the key in NAME_2_ENUM_MAP.
        return this.name();
    }

    @Override
    public boolean deprecated() {
        return deprecated;
    }

    /**
     获取到枚举的编号
     */
    @Override
    public int code() {
        return code;
    }

    /**
     获取到枚举的描述信息
     */
    @Override
    public String description() {
        return description;
    }

    /**
     获取到枚举的描述信息二
     */
    @Override
    public String description2() {
        return description2;
    }


    @Override
    public List<Priority> supportEnumerations() {
        return ENUMS;
    }

    @Override
    public List<Integer> supportCodes() {
        return CODES;
    }

    @Override
    public List<String> supportValues() {
        return VALUES;
    }

    @Override
    public Priority mapFromCode(int code) {
        // The receiver only matters as a shortcut: HIGH.mapFromCode(8) returns HIGH directly, and
        // HIGH.mapFromCode(16) looks up CRITICAL.
        if (this.code == code) {
            return this;
        }
        return CODE_2_ENUM_MAP.getOrDefault(code, NA);
    }

    @Override
    public Priority mapFromName(String name) {
        if (name == null || name.isEmpty()) {
            return NA;
        }
        return NAME_2_ENUM_MAP.getOrDefault(name, NA);
    }

}
