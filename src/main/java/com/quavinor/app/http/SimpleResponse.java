/*
 * Holds a two-string JSON reply mapped by Gson, where the "mailing_key" and "response" keys fill
 * the matching fields. @Expose keeps both fields included when Gson is set to skip unexposed ones.
 */
package com.quavinor.app.http;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SimpleResponse {

    @Expose
    @SerializedName("mailing_key")
    private String mailing_key;

    @Expose
    @SerializedName("response")
    private String response;

    public String getMailing_key() {
        return mailing_key;
    }

    public String getResponse() {
        return response;
    }

    public void setMailing_key(String mailing_key) {
        this.mailing_key = mailing_key;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
