/*
 * Holds an error reply parsed from JSON with its err, stat and language key values, and resolves a
 * message to show the user: a non-empty language key is looked up in the current language, and
 * otherwise the caller's fallback text is used.
 */
package com.obvizo.v2.models.loyalty;

import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.loyalty.data.LoyaltyApiUtils;

import org.json.JSONObject;

public class GBErrorResponse extends GBBaseModel {
    private static final String TAG = GBErrorResponse.class.getSimpleName();

    private String err;
    private String stat;

    private String languageKey;

    public GBErrorResponse(JSONObject json) {
        super(json);
        if (json != null) {
            this.err = LoyaltyApiUtils.retrieveStringValueFromJsonObject(json, "err", null);
            this.stat = LoyaltyApiUtils.retrieveStringValueFromJsonObject(json, "stat", null);
            this.languageKey = LoyaltyApiUtils.retrieveStringValueFromJsonObject(json, "language_key", null);
        }
    }

    /**
     * Only languageKey affects the result. When the key is null or empty, the fallback is returned
     * directly; otherwise the fallback is passed to Languages.getString together with the key.
     */
    public String getLanguageFinalMessage(String fallBackTranslation) {
        if (this.languageKey != null && !this.languageKey.isEmpty()) {
            return Languages.getString(Languages.getCurrentLanguage(), this.languageKey, fallBackTranslation);

        }
        return fallBackTranslation;
    }

}
