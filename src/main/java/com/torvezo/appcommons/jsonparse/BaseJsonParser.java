package com.torvezo.appcommons.jsonparse;

import java.util.List;

import org.json.JSONException;

import com.torvezo.android.lib.util.commons.BaseResult;

/**
 * Base implementation of {@link JsonParser}. Subclasses override
 * {@link #parse(String)} for json objects or {@link #parseList(String)}
 * for json arrays; both throw by default.
 * 
 * @param <T>
 */
public abstract class BaseJsonParser<T extends BaseResult> implements JsonParser<T> {
    
    /** 
     * Parses a json object string into a {@link #<T>} object.
     * 
     * @param responseJson The json string to parse
     * @return The {@link #<T>} parsed from the json
     * @throws JSONException Always, unless overridden
     */
    @Override
    public T parse(String responseJson) throws JSONException {
        // Subclasses that parse json objects must override this. The default always throws, so a
        // parser meant only for arrays fails here rather than returning null.
        throw new JSONException("Unexpected JSONArray parse type encountered.");
    }
    
    /**
     * Parses a json array string into a list of {@link #<T>} objects.
     * 
     * @param responseJson The json string to parse
     * @return The list parsed from the json
     * @throws JSONException Always, unless overridden
     */
    public List<T> parseList(String responseJson) throws JSONException {
        // Array parsers override this instead. It is not declared in JsonParser, so callers need a
        // BaseJsonParser reference to reach it.
        throw new JSONException("Unexpected JSONArray parse type encountered.");
    }
}
