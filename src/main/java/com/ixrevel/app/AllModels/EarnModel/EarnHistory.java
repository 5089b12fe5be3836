package com.ixrevel.app.AllModels.EarnModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One wallet row: type "earn" or "withdraw"; a withdrawal's statue is "in_review", "accepted" or "rejected".
 */
public class EarnHistory {
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("amount")
    @Expose
    private String amount;
    @SerializedName("msg")
    @Expose
    private String msg;
    @SerializedName("statue")
    @Expose
    private String statue;

    public String getType() {
        return type;
    }

    public String getAmount() {
        return amount;
    }

    public String getMsg() {
        return msg;
    }

    public String getStatue() {
        return statue;
    }
}
