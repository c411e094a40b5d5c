// Stand-in for the maker's core library, which can't be had: only the members this project calls.
package com.nortavio.core.lang;

public class SorterQuery extends BaseObject {

    private String field;
    private String order;

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }
}
