/*
 * Same editor as DualEditorActivity, but frames are looked up under the pd_ prefix instead of fd_.
 */
package com.bradania.diwaliframesdual;

/**
 * Premium dual editor: the dual editor over the pd_ frames. PreDualFramesActivity sets
 * Utility.int_dual_num (and int_pred_num) to the frame number before opening it.
 */
public class PreEditorActivity extends DualEditorActivity {

    @Override
    protected String framePrefix() {
        return "pd_";
    }
}
