/*
 * Static helpers for the fetch string used by @Logger: elArgs builds a SpEL concatenation that
 * renders parameters as key = value pairs joined by "&", and elFetch parses such a rendered string
 * back into a map.
 */
package com.spring.boxes.logger;

import com.google.common.collect.Maps;

import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public final class SpringEL {

    /**
     * 多个key分割
     */
    private static final String MULTI_SPLIT = "&";

    /**
     * Blank input, or any exception while parsing, yields an empty mutable map; a later duplicate
     * key overwrites an earlier one.
     */
    public static final Map<String, String> elFetch(String source) {
        if (StringUtils.isBlank(source))
            return Maps.newHashMap();
        try {
            String[] kv = source.split(MULTI_SPLIT);
            Map<String, String> map = Maps.newHashMapWithExpectedSize(kv.length + 1);
            if (ArrayUtils.isNotEmpty(kv)) {
                for (String tmp : kv) {
                    // Requires a non-empty key before "=". A pair with nothing after "=" keeps
                    // the key with an empty value.
                    if (tmp.indexOf("=") >= 1) {
                        String[] arr = tmp.split("=", -1);
                        // Only the text between the first and second "=" is kept, so "a=b=c" maps
                        // a to b.
                        map.put(StringUtils.trimToEmpty(arr[0]), StringUtils.trimToEmpty(arr[1]));
                    }
                }
            }
            return map;
        } catch (Exception e) {
            return Maps.newHashMap();
        }
    }

    /**
     * For ("id", "name") this returns 'id = ' + #id + '&' + 'name = ' + #name; no arguments gives
     * an empty string.
     */
    public static String elArgs(String... args) {
        if (ArrayUtils.isEmpty(args)) return "";
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < args.length; i++) {
            if (i < args.length - 1)
                buffer.append("'").append(args[i]).append(" = '").append(" + #").append(args[i]).append(" + '" + MULTI_SPLIT + "' + ");
            else
                buffer.append("'").append(args[i]).append(" = '").append(" + #").append(args[i]);
        }

        return buffer.toString();
    }

}
