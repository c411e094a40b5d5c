// Stand-in for the maker's core library, which can't be had: only the members this project calls.
package com.nortavio.core.enums;

public enum DeleteFlag {

    NOT_DELETED("0");

    private final String value;

    DeleteFlag(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
