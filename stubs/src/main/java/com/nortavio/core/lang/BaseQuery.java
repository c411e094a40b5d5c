// Stand-in for the maker's core library, which can't be had: only the members this project calls.
package com.nortavio.core.lang;

import java.util.List;

public class BaseQuery extends BaseObject {

    private int pageNum = 1;
    private int pageSize = 10;
    private List<FilterQuery> filters;
    private List<SorterQuery> sorters;

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public List<FilterQuery> getFilters() {
        return filters;
    }

    public void setFilters(List<FilterQuery> filters) {
        this.filters = filters;
    }

    public List<SorterQuery> getSorters() {
        return sorters;
    }

    public void setSorters(List<SorterQuery> sorters) {
        this.sorters = sorters;
    }
}
