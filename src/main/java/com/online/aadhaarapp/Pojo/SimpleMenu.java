package com.online.aadhaarapp.Pojo;

/**
 * One item of the home grid: the label the menu adapter matches on and its icon.
 */
public class SimpleMenu {

    private final String name;
    private final int image;

    public SimpleMenu(String name, int image) {
        this.name = name;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public int getImage() {
        return image;
    }
}
