// Stand-in for TapTap sign-in: a failed sign-in.
package com.taptap.sdk;

import org.json.JSONObject;

public class AccountGlobalError {
    final String message;

    AccountGlobalError(String message) {
        this.message = message;
    }

    public String toJsonString() {
        return "{\"error\":" + JSONObject.quote(message) + "}";
    }
}
