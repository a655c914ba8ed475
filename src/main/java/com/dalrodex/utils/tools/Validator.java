package com.dalrodex.utils.tools;

import android.text.TextUtils;

import com.dalrodex.utils.http.rest.exception.InvalidData;

/**
 * Checks values before they go into a request.
 */
public class Validator {

    /**
     * @throws InvalidData when id is null or empty
     */
    public static void validateId(CharSequence id) throws InvalidData {
        if (TextUtils.isEmpty(id)) {
            throw new InvalidData("Id must not be null or empty");
        }
    }
}
