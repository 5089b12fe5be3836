package com.ixrevel.app.AllModels.LoginModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The answer to a log-in or a registration: result is false, when it is refused.
 */
public class LoginModell {
    @SerializedName("result")
    @Expose
    private boolean result;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("phone")
    @Expose
    private String phone;

    public boolean isResult() {
        return result;
    }

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getPhone() {
        return phone;
    }
}
