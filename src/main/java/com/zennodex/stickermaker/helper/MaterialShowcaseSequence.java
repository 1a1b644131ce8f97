/*
 * Shows the added tips one at a time, starting from the position saved under the sequence id in
 * the showcase preferences. start() posts the tip at that position to the decor view after the
 * config's delay. Dismissing that tip writes the next position and calls start() again. The chain
 * therefore walks the list in order, and a sequence started again resumes at the first tip not yet
 * dismissed.
 */
package com.zennodex.stickermaker.helper;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

/** Tips in turn; progress is kept under the id. */
public class MaterialShowcaseSequence {
    private final Activity activity;
    private final String sequenceId;
    private final List<MaterialShowcaseView> items = new ArrayList<>();
    private ShowcaseConfig config = new ShowcaseConfig();

    public MaterialShowcaseSequence(Activity activity, String sequenceId) {
        this.activity = activity;
        this.sequenceId = sequenceId;
    }

    public void setConfig(ShowcaseConfig config) {
        this.config = config;
    }

    public MaterialShowcaseSequence addSequenceItem(MaterialShowcaseView item) {
        items.add(item);
        return this;
    }

    public MaterialShowcaseSequence addSequenceItem(View target, String content, String dismissText) {
        return addSequenceItem(new MaterialShowcaseView.Builder(activity)
                .setTarget(target).setContentText(content).setDismissText(dismissText).build());
    }

    public void start() {
        SharedPreferences preferences = MaterialShowcaseView.preferences(activity);
        int position = preferences.getInt(sequenceId, 0);
        // Once the saved position reaches the list size, start does nothing, so a finished
        // sequence never reappears.
        if (position < items.size()) {
            MaterialShowcaseView item = items.get(position);
            item.setOnDismissed(() -> {
                // The next position is saved before the next tip is started, so it survives if the
                // screen closes in between.
                preferences.edit().putInt(sequenceId, position + 1).apply();
                start();
            });
            activity.getWindow().getDecorView().postDelayed(item::show, config.getDelay());
        }
    }
}
