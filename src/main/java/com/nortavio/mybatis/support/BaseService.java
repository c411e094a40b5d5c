/*
 * Gives services a transaction helper that spans several data sources, plus PageHelper paging that
 * turns query results into PageResp objects.
 */
package com.nortavio.mybatis.support;

import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.nortavio.core.base.lang.PageReq;
import com.nortavio.core.base.lang.PageResp;
import com.nortavio.core.base.lang.Pagination;
import com.nortavio.core.base.lang.function.NoArgsVoidFunction;
import com.nortavio.spring.support.AbstractService;

import java.util.List;

import javax.annotation.Resource;

/**
 * SERVICE 基类。
 */
public abstract class BaseService extends AbstractService {

    @Resource
    private TransactionHandler transactionHandler;

    /**
     * @param action 要执行的业务
     * @param alias  数据源别名
     */
    public void transaction(NoArgsVoidFunction action, String... alias) {
        transactionHandler.execute(action, alias);
    }

    /**
     * If the request carries no pagination, a new Pagination supplies the page number and size.
     * PageHelper.startPage applies to the next MyBatis query on this thread, so call it right
     * before that query.
     */
    public void startPage(PageReq req) {
        Pagination pagination = req.getPagination();
        if (pagination == null) {
            pagination = new Pagination();
        }
        PageHelper.startPage(pagination.getPageNum(), pagination.getPageSize());
    }

    public <T> PageResp<T> pageResp(List<T> dataList) {
        return pageResp(new PageInfo<>(dataList));
    }

    /**
     * A null input returns null. Otherwise the page number, page size, total rows and page count
     * are copied from the PageInfo along with its list.
     */
    public <T> PageResp<T> pageResp(PageInfo<T> pageInfo) {
        if (pageInfo == null) {
            return null;
        }
        Pagination pagination = new Pagination();
        pagination.setPageNum(pageInfo.getPageNum());
        pagination.setPageSize(pageInfo.getPageSize());
        pagination.setTotal(pageInfo.getTotal());
        pagination.setTotalPage(pageInfo.getPages());
        return new PageResp<T>(pagination, pageInfo.getList());
    }

}
