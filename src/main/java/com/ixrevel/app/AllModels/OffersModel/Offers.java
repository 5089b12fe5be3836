/*
 * Holds one offer as Gson reads it: id, title, desc, img and phone, all as Strings that stay null
 * when their key is missing. ItemMainAdapterOffers shows title and img and sends every field as an
 * extra.
 */
package com.ixrevel.app.AllModels.OffersModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Offers {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("desc")
    @Expose
    private String desc;
    @SerializedName("img")
    @Expose
    private String img;
    @SerializedName("phone")
    @Expose
    private String phone;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImg() {
        return img;
    }

    public String getPhone() {
        return phone;
    }
}
