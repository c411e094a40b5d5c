// Stand-in for the maker's core library, which can't be had: only the members this project calls.
package com.nortavio.core.base.enums;

import java.text.SimpleDateFormat;
import java.util.Date;

public enum DateFormatType {

    YYYYMMDDHHMISSMS("yyyyMMddHHmmssSSS");

    private final String pattern;

    DateFormatType(String pattern) {
        this.pattern = pattern;
    }

    public String format(Date date) {
        return new SimpleDateFormat(pattern).format(date);
    }
}
