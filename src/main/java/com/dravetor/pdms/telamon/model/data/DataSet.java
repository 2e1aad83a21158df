package com.dravetor.pdms.telamon.model.data;

/**
 * A data set outside the element store; the subclass names its kind.
 */
public abstract class DataSet {
    /**
     * Subclasses must return their kind's name; there is no default here.
     */
    public abstract String getDataSetType();
}
