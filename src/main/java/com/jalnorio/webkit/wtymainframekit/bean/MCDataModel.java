/*
 * Base for data models: subclasses build instances from raw data and expose an id.
 */
package com.jalnorio.webkit.wtymainframekit.bean;

public abstract class MCDataModel {
    public abstract MCDataModel modelWithData(Object data);

    public abstract String getId();

    /**
     * Accepts every input unless a subclass overrides it.
     */
    public boolean isValidData(Object data) {
        return true;
    }

}
