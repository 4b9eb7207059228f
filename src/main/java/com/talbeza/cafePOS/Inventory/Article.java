/*
 * Plain holder of one article row's values, filled and read through getters and setters with no
 * checks.
 */
package com.talbeza.cafePOS.Inventory;

/**
 * One row of the article table. The sale type is kept as the text stored in its column, "1" for an
 * article sold by weight and "0" otherwise, so that it can be written back as read.
 */
public final class Article {
    private int idArticle;
    private String nameCategory;
    private String name;
    /**
     * Either "1" or "0" when set through setSaleType; null until then.
     */
    private String saleType;
    /**
     * The price as a double, stored unrounded.
     */
    private double price;
    private int stock;
    /**
     * Raw image bytes; null when no image was set.
     */
    private byte[] image;

    public int getIdArticle() {
        return idArticle;
    }

    public void setIdArticle(int idArticle) {
        this.idArticle = idArticle;
    }

    public String getNameCategory() {
        return nameCategory;
    }

    public void setNameCategory(String nameCategory) {
        this.nameCategory = nameCategory;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSaleType() {
        return saleType;
    }

    /**
     * Takes a boolean but stores text: true gives "1" and false gives "0", and getSaleType returns
     * that text.
     */
    public void setSaleType(boolean byWeight) {
        this.saleType = byWeight ? "1" : "0";
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public byte[] getImage() {
        return image;
    }

    public void setImage(byte[] image) {
        this.image = image;
    }
}
