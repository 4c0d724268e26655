/*
 * Holds one cart line and can pass between screens as a Parcelable. Its fields are written and
 * read in one fixed order: name, info, price, discountPirce, num, max, imgUrl, uuid, foodUuid,
 * isCheck. Adding, removing or moving a field must change writeToParcel and the Parcel constructor
 * together, or every later field is read from the wrong place.
 */
package com.ixrinex.sphapp.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One line of the old cart: the food shown, its cart quantity (num), its stock (max) and whether
 * it is checked (isCheck 1).
 */
public class CarBean implements Parcelable {
    private String name;
    private String info;
    /**
     * price is a double while discountPirce is text, and each is parceled with its own Parcel
     * type.
     */
    private double price;
    private String discountPirce;
    private int num;
    /**
     * setNum and setMax do no checking, so keeping num within max is up to the caller.
     */
    private int max;
    private String imgUrl;
    /**
     * The cart line.
     */
    private String uuid;
    /**
     * The food behind this line, separate from uuid, which identifies the cart line itself.
     */
    private String foodUuid;
    /**
     * An int rather than a boolean, parceled with writeInt; 1 means checked.
     */
    private int isCheck;

    public CarBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. A mismatch shifts every field after it.
     */
    protected CarBean(Parcel in) {
        name = in.readString();
        info = in.readString();
        price = in.readDouble();
        discountPirce = in.readString();
        num = in.readInt();
        max = in.readInt();
        imgUrl = in.readString();
        uuid = in.readString();
        foodUuid = in.readString();
        isCheck = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(info);
        dest.writeDouble(price);
        dest.writeString(discountPirce);
        dest.writeInt(num);
        dest.writeInt(max);
        dest.writeString(imgUrl);
        dest.writeString(uuid);
        dest.writeString(foodUuid);
        dest.writeInt(isCheck);
    }

    @Override
    public int describeContents() {
        // 0 means no special objects such as file descriptors are in the parcel.
        return 0;
    }

    /**
     * Required by Parcelable; the platform uses it to rebuild single CarBean objects and arrays of
     * them.
     */
    public static final Creator<CarBean> CREATOR = new Creator<CarBean>() {
        @Override
        public CarBean createFromParcel(Parcel in) {
            return new CarBean(in);
        }

        @Override
        public CarBean[] newArray(int size) {
            return new CarBean[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getDiscountPirce() {
        return discountPirce;
    }

    public void setDiscountPirce(String discountPirce) {
        this.discountPirce = discountPirce;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getFoodUuid() {
        return foodUuid;
    }

    public void setFoodUuid(String foodUuid) {
        this.foodUuid = foodUuid;
    }

    public int getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(int isCheck) {
        this.isCheck = isCheck;
    }
}
