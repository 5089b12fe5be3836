/*
 * Holds the profile that Gson reads from the "user" object. Every field is a String, including
 * balance, lat and lng, so code that computes with them must parse them first. A missing key
 * leaves its field null.
 */
package com.ixrevel.app.AllModels.ProfileModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User {
    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("img")
    @Expose
    private String img;
    @SerializedName("balance")
    @Expose
    private String balance;
    /**
     * lat and lng arrive as text; BaseActivity.placePicker parses strings like these with
     * Double.parseDouble, which throws on null or on non-numeric text.
     */
    @SerializedName("lat")
    @Expose
    private String lat;
    @SerializedName("lng")
    @Expose
    private String lng;

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getImg() {
        return img;
    }

    public String getBalance() {
        return balance;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}
