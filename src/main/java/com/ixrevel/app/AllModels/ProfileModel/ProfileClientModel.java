/*
 * Gson reads the JSON object "user" into a User; getUser returns null when that key is missing.
 */
package com.ixrevel.app.AllModels.ProfileModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProfileClientModel {
    @SerializedName("user")
    @Expose
    private User user;

    public User getUser() {
        return user;
    }
}
