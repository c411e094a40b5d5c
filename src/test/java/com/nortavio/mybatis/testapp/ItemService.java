/*
 * Test service returning item pages: startPage(req) runs first so that the selectAll after it is
 * the query being paged, and pageResp wraps that result with its pagination figures.
 */
package com.nortavio.mybatis.testapp;

import com.nortavio.core.base.lang.PageReq;
import com.nortavio.core.base.lang.PageResp;
import com.nortavio.mybatis.support.BaseService;
import com.nortavio.mybatis.testapp.mapper.ItemMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ItemService extends BaseService {

    @Autowired
    private ItemMapper itemMapper;

    public PageResp<Item> page(PageReq req) {
        startPage(req);
        return pageResp(itemMapper.selectAll());
    }
}
