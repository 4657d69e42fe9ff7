package com.online.ChipCloudUtils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tappable chips (quick choices such as amounts) laid out in a FlexboxLayout. A tap
 * checks or unchecks a chip; in single mode checking one unchecks the one checked before.
 */
public class ChipCloud {

    /** single: at most one chip is checked at a time. */
    public enum ChipSelectMode {
        single
    }

    private final Context context;
    private final FlexboxLayout layout;
    private final ChipCloudBuilder builder;
    private final List<TextView> chips = new ArrayList<>();
    private final List<Boolean> checked = new ArrayList<>();
    private ChipSelectListener listener;

    public ChipCloud(Context context, FlexboxLayout layout, ChipCloudBuilder builder) {
        this.context = context;
        this.layout = layout;
        this.builder = builder;
    }

    public void setListener(ChipSelectListener listener) {
        this.listener = listener;
    }

    /** Adds one chip per label, after the chips already there. */
    public void addChips(String[] labels) {
        float density = context.getResources().getDisplayMetrics().density;
        for (String label : labels) {
            final int index = chips.size();
            TextView chip = new TextView(context);
            chip.setText(label);
            chip.setPadding((int) (14 * density), (int) (6 * density), (int) (14 * density), (int) (6 * density));
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(
                    FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins((int) (4 * density), (int) (4 * density), (int) (4 * density), (int) (4 * density));
            chip.setLayoutParams(params);
            chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onChipTapped(index);
                }
            });
            chips.add(chip);
            checked.add(false);
            paint(index);
            layout.addView(chip);
        }
    }

    private void onChipTapped(int index) {
        boolean nowChecked = !checked.get(index);
        if (builder.selectMode == ChipSelectMode.single && nowChecked) {
            for (int i = 0; i < chips.size(); i++) {
                if (i != index && checked.get(i)) {
                    setChecked(i, false, false);
                }
            }
        }
        setChecked(index, nowChecked, true);
    }

    private void setChecked(int index, boolean value, boolean userClick) {
        checked.set(index, value);
        paint(index);
        if (listener != null) {
            listener.onChipCheckedChange(index, value, userClick);
        }
    }

    private void paint(int index) {
        boolean on = checked.get(index);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(16 * context.getResources().getDisplayMetrics().density);
        background.setColor(on ? builder.checkedChipColor : builder.uncheckedChipColor);
        chips.get(index).setBackgroundDrawable(background);
        chips.get(index).setTextColor(on ? builder.checkedTextColor : builder.uncheckedTextColor);
    }
}
