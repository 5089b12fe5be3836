/*
 * Gson maps a JSON object with a "result" string and an "offers" array onto this class, and
 * HomeFragment reads the offers list from it.
 */
package com.ixrevel.app.AllModels.OffersModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ModelOffers {
    @SerializedName("result")
    @Expose
    private String result ;
    @SerializedName("offers")
    @Expose
    private List<Offers> offers ;

    public List<Offers> getOffers() {
        return offers;
    }

    public void setOffers(List<Offers> offers) {
        this.offers = offers;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
