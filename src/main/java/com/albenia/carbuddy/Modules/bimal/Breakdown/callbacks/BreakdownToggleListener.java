package com.albenia.carbuddy.Modules.bimal.Breakdown.callbacks;

/**
 * Callback interface for a boolean state change.
 */
public interface BreakdownToggleListener {
    /**
     * Receives only the new value; the previous state is not passed.
     */
    void onStateChanged(boolean isOn); //Called with the new state.
}
