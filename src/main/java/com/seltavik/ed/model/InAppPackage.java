package com.seltavik.ed.model;

import com.android.billingclient.api.SkuDetails;

/**
 * In-app product; the two constructors fill different fields.
 */
public class InAppPackage {

    private int id;
    private String description;
    private int free;
    private String sku;
    private String type;
    private String name;
    private String title;
    private String price;
    private String period;
    private boolean selected = false;
    private SkuDetails skuDetails;
    private String imageUrl;

    /**
     * The sku argument is stored as type and the title as name and title; sku and imageUrl stay null.
     * The comparison on the last line is discarded.
     */
    public InAppPackage(int id, String description, String price, String sku, String title, String imageUrl, String period, int free) {
        this.id = id;
        this.free = free;
        this.description = description;
        this.title = title;
        this.price = price;
        this.type = sku;
        this.name = title;
        this.period = period;
        if (title != null) title.equalsIgnoreCase("free");
    }

    /**
     * The sku id is kept as title. free stays 0, so isFree is false for packages built here.
     */
    public InAppPackage(String productId, String title, String type, String name, String description, String price, SkuDetails details) {
        this.sku = productId;
        this.title = title;
        this.type = type;
        this.name = name;
        this.description = description;
        this.price = price;
        this.skuDetails = details;
    }

    /**
     * Only the value 1 counts as free.
     */
    public boolean isFree() {
        return free == 1;
    }

    public String getId() {
        return String.valueOf(id);
    }

    public String getPrice() {
        return price;
    }

    public String getSku() {
        return sku;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPeriod() {
        return period;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
