/*
 * Parser that ignores the response text and always yields a null result.
 */
package com.torvezo.parser;

import com.torvezo.appcommons.jsonparse.BaseJsonParser;
import com.torvezo.android.lib.util.commons.BaseResult;

import org.json.JSONException;

public final class NullParser extends BaseJsonParser  {
    @Override
    public BaseResult parse(String json) throws JSONException {
        return null;
    }
}
