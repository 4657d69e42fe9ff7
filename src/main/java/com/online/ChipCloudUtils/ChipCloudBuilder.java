package com.online.ChipCloudUtils;

import android.graphics.Color;

/**
 * The look and behaviour of the chips of a ChipCloud: how many may be checked at once and the
 * chip and text colours of checked and unchecked chips.
 */
public class ChipCloudBuilder {

    ChipCloud.ChipSelectMode selectMode = ChipCloud.ChipSelectMode.single;
    int checkedChipColor = Color.DKGRAY;
    int checkedTextColor = Color.WHITE;
    int uncheckedChipColor = Color.LTGRAY;
    int uncheckedTextColor = Color.BLACK;

    public ChipCloudBuilder selectMode(ChipCloud.ChipSelectMode selectMode) {
        this.selectMode = selectMode;
        return this;
    }

    public ChipCloudBuilder checkedChipColor(int color) {
        checkedChipColor = color;
        return this;
    }

    public ChipCloudBuilder checkedTextColor(int color) {
        checkedTextColor = color;
        return this;
    }

    public ChipCloudBuilder uncheckedChipColor(int color) {
        uncheckedChipColor = color;
        return this;
    }

    public ChipCloudBuilder uncheckedTextColor(int color) {
        uncheckedTextColor = color;
        return this;
    }
}
