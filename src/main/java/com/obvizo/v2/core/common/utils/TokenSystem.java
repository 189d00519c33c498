package com.obvizo.v2.core.common.utils;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Custom attribute tokens of the templates, written {{NAME}} (e.g. {{CAT_12}}), apart from the
 * fixed [TAG] tokens of the items.
 */
public class TokenSystem {

    private static final String TOKEN_START = "{{";
    private static final String TOKEN_END = "}}";
    /**
     * A token holds no brace inside it, so "{{a{b}}" is not matched as one token, while "{{}}" is.
     */
    private static final Pattern TOKEN_PATTERN = Pattern.compile(Pattern.quote(TOKEN_START) + "[^{}]*" + Pattern.quote(TOKEN_END));

    /**
     * Replaces each {{key}} of the map by its value (a null value by an empty text).
     */
    public static String replaceGBAttributes(String in, Map<String, String> tokenToValue) {
        if (in == null || tokenToValue == null) {
            return in;
        }
        String result = in;
        for (Map.Entry<String, String> entry : tokenToValue.entrySet()) {
            String value = (entry.getValue() != null) ? entry.getValue() : "";
            // This is a plain text replacement, not a regex, so keys need no escaping. Entries
            // apply in the map's order: a value holding another {{key}} is replaced only if that
            // key comes later.
            result = result.replace(TOKEN_START + entry.getKey() + TOKEN_END, value);
        }
        return result;
    }

    /**
     * Removes the {{...}} tokens that no value replaced.
     */
    public static String removeEmptyTokens(String in) {
        if (in == null) {
            return null;
        }
        Matcher matcher = TOKEN_PATTERN.matcher(in);
        // Any remaining {{...}} is removed, whatever its name.
        return matcher.replaceAll("");
    }
}
