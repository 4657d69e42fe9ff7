package com.online.ChipCloudUtils;

/**
 * Told when a chip of a ChipCloud turns checked or unchecked. userClick is true when the user's
 * tap made the change, false when the cloud changed it (the chip a single-mode tap unchecks).
 */
public interface ChipSelectListener {

    void onChipCheckedChange(int index, boolean checked, boolean userClick);
}
