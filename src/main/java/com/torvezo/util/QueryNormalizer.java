/*
 * Turns a typed search query into single-space-separated runs of letters and digits.
 */
package com.torvezo.util;

/**
 * Cleans a typed search query: anything but letters and digits becomes a space, runs of spaces
 * become one, and the ends are trimmed. An empty result means the query has nothing to search.
 */
public final class QueryNormalizer {

    public static String normalize(String query) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < query.length(); i++) {
            char c = query.charAt(i);
            builder.append(Character.isLetterOrDigit(c) ? c : ' ');
        }
        // Trims first and then collapses: "  a--b " becomes "  a  b  ", then "a  b", then "a b";
        // input with no letters or digits gives "".
        return builder.toString().trim().replaceAll(" +", " ");
    }
}
