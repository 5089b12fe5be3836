/*
 * Gson fills each field from the JSON key named in its SerializedName. Every value, the ids
 * included, is kept as a String, and a missing key leaves it null.
 */
package com.ixrevel.app.AllModels.ModelDataList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A service provider found by a search.
 */
public class Datum {
    @SerializedName("id")
    @Expose
    private String id;
    /**
     * The JSON key user_id is read back through getUserId, and ItemAdapterPosts sends it as the
     * user_id extra.
     */
    @SerializedName("user_id")
    @Expose
    private String user_id;
    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("img")
    @Expose
    private String img;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return user_id;
    }

    public String getUsername() {
        return username;
    }

    public String getPhone() {
        return phone;
    }

    public String getImg() {
        return img;
    }
}
