/*
 * Maps a subscription-status JSON object, binding each field to the key in its @SerializedName.
 * Boxed Boolean and Integer fields stay null when a key is missing rather than defaulting to false
 * or 0. Under a Gson built with excludeFieldsWithoutExposeAnnotation, errorCode is skipped because
 * it has no @Expose; otherwise it is filled from an "errorCode" key.
 */
package com.jalsario.jigsaw.puzzle.synchronization.body;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubscriptionResult {
    @Expose
    @SerializedName("kind")
    private String kind;
    @Expose
    @SerializedName("startTimeMillis")
    private String startTimeMillis;
    @Expose
    @SerializedName("developerPayload")
    private String developerPayload;
    @Expose
    @SerializedName("priceCurrencyCode")
    private String priceCurrencyCode;
    @Expose
    @SerializedName("autoRenewing")
    private Boolean autoRenewing;
    @Expose
    @SerializedName("countryCode")
    private String countryCode;
    @Expose
    @SerializedName("paymentState")
    private Integer paymentState;
    @Expose
    @SerializedName("orderId")
    private String orderId;
    @Expose
    @SerializedName("priceAmountMicros")
    private String priceAmountMicros;
    @Expose
    @SerializedName("acknowledgementState")
    private Integer acknowledgementState;
    @Expose
    @SerializedName("purchaseType")
    private Integer purchaseType;
    @Expose
    @SerializedName("expiryTimeMillis")
    private String expiryTimeMillis;
    private int errorCode;
}
