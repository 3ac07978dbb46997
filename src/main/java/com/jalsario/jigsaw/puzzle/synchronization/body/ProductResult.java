/*
 * Maps a purchase-status JSON object by the names in @SerializedName; boxed Integer fields stay
 * null when a key is missing. @Expose matters only when Gson is built with
 * excludeFieldsWithoutExposeAnnotation; then errorCode, which lacks it, is skipped.
 */
package com.jalsario.jigsaw.puzzle.synchronization.body;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductResult {

    @Expose
    @SerializedName("kind")
    private String kind;
    @Expose
    @SerializedName("purchaseTimeMillis")
    private String purchaseTimeMillis;
    @Expose
    @SerializedName("purchaseState")
    private Integer purchaseState;
    @Expose
    @SerializedName("consumptionState")
    private Integer consumptionState;
    @Expose
    @SerializedName("developerPayload")
    private String developerPayload;
    @Expose
    @SerializedName("orderId")
    private String orderId;
    @Expose
    @SerializedName("acknowledgementState")
    private Integer acknowledgementState;
    @Expose
    @SerializedName("purchaseType")
    private Integer purchaseType;
    private int errorCode;
}
