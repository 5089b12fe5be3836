/*
 * Gson reads the JSON array "methods" into PaymentMethod objects; getMethods returns null when
 * that key is missing.
 */
package com.ixrevel.app.AllModels.PaymentsModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ModelPaymentMethod {
    @SerializedName("methods")
    @Expose
    private List<PaymentMethod> methods;

    public List<PaymentMethod> getMethods() {
        return methods;
    }
}
