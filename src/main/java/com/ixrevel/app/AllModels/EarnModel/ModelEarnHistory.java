/*
 * Gson reads the JSON array "history" into EarnHistory rows; getHistory returns null when the key
 * is missing.
 */
package com.ixrevel.app.AllModels.EarnModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ModelEarnHistory {
    @SerializedName("history")
    @Expose
    private List<EarnHistory> history;

    public List<EarnHistory> getHistory() {
        return history;
    }
}
