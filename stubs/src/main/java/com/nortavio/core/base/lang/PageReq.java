// Stand-in for the maker's core library, which can't be had: only the members this project calls.
package com.nortavio.core.base.lang;

public class PageReq {

    private Pagination pagination;

    public Pagination getPagination() {
        return pagination;
    }

    public void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }
}
