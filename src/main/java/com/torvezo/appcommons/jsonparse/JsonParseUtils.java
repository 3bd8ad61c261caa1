package com.torvezo.appcommons.jsonparse;

import org.json.JSONException;

import com.torvezo.android.lib.util.commons.BaseResult;
import com.torvezo.appcommons.exception.AppException;

/**
 * 
 * JsonParseUtils 
 * 
 */
public final class JsonParseUtils {
    
    /**
     * Parses the json string with the given parser, turning a
     * {@link JSONException} into an {@link AppException}.
     * 
     * @param parser
     * @param jsonString
     * @return the parsed result
     * @throws AppException
     */
    public static BaseResult parseOrThrow(
            final JsonParser<? extends BaseResult> parser, final String jsonString)
    throws AppException {
        // Any JSONException becomes an AppException with a fixed user-facing message. The
        // exception's own message and cause are not passed on.
        try {
            return parser.parse(jsonString);
        } catch (JSONException exception) {
            throw new AppException("数据错误，请反馈一下吧");
        }
    }
}
