/*
 * Global static string arrays and lists, all null until some code assigns them.
 */
package com.jalnorio;

import java.util.List;

public class JalnorioIsHeader {
    public static String[] header_keys;
    public static String[] header_values;
    public static List<String> header_key_list;
    public static List<String> header_value_list;
}
