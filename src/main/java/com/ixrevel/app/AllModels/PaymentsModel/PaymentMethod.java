package com.ixrevel.app.AllModels.PaymentsModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A withdrawal method: phone is true where the account is a phone number, false for an email.
 */
public class PaymentMethod {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("min_allowed")
    @Expose
    private int min_allowed;
    @SerializedName("phone")
    @Expose
    private boolean phone;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public int getMinAllowed() {
        return min_allowed;
    }

    public boolean isPhone() {
        return phone;
    }
}
