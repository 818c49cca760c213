package com.garvebex.huishopping.ui.commonactivity;

/**
 * Interface to listen for a back button pressed event.
 */
public interface OnBackPressedListener {
    /**
     * Called on a back press; each implementer decides what going back does.
     */
    void doBack();
}
