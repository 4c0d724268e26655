/*
 * Holds one recommended food for the home screen: prices, pictures, a video and a background,
 * stock, and the pitch number that selects its recommendation label. The private fields have
 * getters only, so code that reads a HomeBean cannot change them. The label, sales, unit and
 * promotion fields are public.
 */
package com.ixrinex.sphapp.beans;

/**
 * One recommended food, with its video and pictures. pitch 1 to 3 picks the recommendation label.
 */
public class HomeBean {
    private String uuid;
    private String name;
    private String characteristic;
    private String price;
    private String discountPrice;
    private String imgUrl;
    private String imgIndexUrl;
    private String videoUrl;
    private String backgroundUrl;
    /**
     * Stock, as an int, while saleQty is text.
     */
    private int qty;
    /**
     * Only 1 to 3 have a label, so code reading this must handle any other value itself.
     */
    private int pitch;
    public String discountLabel;
    public String saleQty;
    public String unitName;
    public int isPromotion;

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getCharacteristic() {
        return characteristic;
    }

    public String getPrice() {
        return price;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getImgIndexUrl() {
        return imgIndexUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public int getQty() {
        return qty;
    }

    public int getPitch() {
        return pitch;
    }
}
