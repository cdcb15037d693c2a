package ctrip.business;

import java.io.Serializable;

/**
 * The base of the models that a screen shows (view models); they go with the page data, so they
 * can be serialized.
 */
public class ViewModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Whether the model holds what a screen needs; a plain view model always does. */
    public boolean isValidate() {
        return true;
    }
}
