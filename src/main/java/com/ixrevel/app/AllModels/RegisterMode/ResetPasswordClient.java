package com.ixrevel.app.AllModels.RegisterMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The answer to a password reset: the user's id and the code mailed to the user; both are null for an unknown email.
 */
public class ResetPasswordClient {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("code")
    @Expose
    private String code;

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }
}
