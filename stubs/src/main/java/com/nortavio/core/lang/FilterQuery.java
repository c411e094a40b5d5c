// Stand-in for the maker's core library, which can't be had: only the members this project calls.
package com.nortavio.core.lang;

import java.util.List;

/**
 * Rows whose field equals one of the values.
 */
public class FilterQuery extends BaseObject {

    private String field;
    private List<String> values;

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public List<String> getValues() {
        return values;
    }

    public void setValues(List<String> values) {
        this.values = values;
    }
}
