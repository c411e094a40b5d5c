// Stand-in for the maker's core library, which can't be had: only the members this project calls.
package com.nortavio.core.base.lang;

import java.util.List;

public class PageResp<T> {

    private final Pagination pagination;
    private final List<T> dataList;

    public PageResp(Pagination pagination, List<T> dataList) {
        this.pagination = pagination;
        this.dataList = dataList;
    }

    public Pagination getPagination() {
        return pagination;
    }

    public List<T> getDataList() {
        return dataList;
    }
}
