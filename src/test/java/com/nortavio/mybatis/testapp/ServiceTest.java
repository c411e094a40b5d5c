/*
 * Tests paging through ItemService and transactions across aliases, both through
 * BaseService.transaction and through the injected Transaction's open, commit and rollback. Each
 * case writes one item to each alias and counts rows afterwards. The failure cases also check that
 * no transaction resources are left bound to the thread.
 */
package com.nortavio.mybatis.testapp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.nortavio.core.base.lang.PageReq;
import com.nortavio.core.base.lang.PageResp;
import com.nortavio.core.base.lang.Pagination;
import com.nortavio.core.support.Transaction;
import com.nortavio.mybatis.testapp.druid.DruidItemMapper;
import com.nortavio.mybatis.testapp.mapper.ItemMapper;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.UnexpectedRollbackException;
import org.springframework.transaction.support.TransactionSynchronizationManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Paging, transactions through BaseService and TransactionHandler, and DefaultTransaction.
 */
class ServiceTest extends ContextTest {

    @Autowired
    private ItemService itemService;
    @Autowired
    private Transaction transaction;
    @Autowired
    private ItemMapper itemMapper;
    @Autowired
    private DruidItemMapper druidItemMapper;

    /**
     * Writes one row to default and one to druid, so the counts show which alias committed.
     */
    private void writeBoth() {
        itemMapper.insert(new Item("a"));
        druidItemMapper.insert(new Item("a"));
    }

    private void assertCounts(int onDefault, int onDruid) {
        assertEquals(onDefault, count("default"));
        assertEquals(onDruid, count("druid"));
    }

    @Test
    void pageRespHoldsThePageAndTotals() {
        itemMapper.insertList(Arrays.asList(new Item("a"), new Item("b"), new Item("c")));
        Pagination pagination = new Pagination();
        pagination.setPageNum(2);
        pagination.setPageSize(2);
        PageReq req = new PageReq();
        req.setPagination(pagination);

        // Three rows in pages of two: page 2 holds the single last row, with total 3 and totalPage
        // 2.
        PageResp<Item> page = itemService.page(req);
        assertEquals(1, page.getDataList().size());
        assertEquals(2, page.getPagination().getPageNum());
        assertEquals(2, page.getPagination().getPageSize());
        assertEquals(3, page.getPagination().getTotal());
        assertEquals(2, page.getPagination().getTotalPage());

        // An empty request falls back to Pagination's defaults, whose page size covers all three
        // rows.
        PageResp<Item> defaults = itemService.page(new PageReq());
        assertEquals(new Pagination().getPageNum(), defaults.getPagination().getPageNum());
        assertEquals(new Pagination().getPageSize(), defaults.getPagination().getPageSize());
        assertEquals(3, defaults.getDataList().size());
    }

    @Test
    void transactionCommitsEveryAliasWhenTheActionReturns() {
        itemService.transaction(this::writeBoth, "default", "druid");
        assertCounts(1, 1);
    }

    @Test
    void transactionRollsBackEveryAliasAndRethrows() {
        IllegalStateException failure = new IllegalStateException("fail");
        // With no alias given, both aliases roll back, and the unchecked failure comes out as the
        // very same object.
        assertSame(failure, assertThrows(IllegalStateException.class, () -> itemService.transaction(() -> {
            writeBoth();
            throw failure;
        })));
        IOException checked = new IOException("fail");
        // A checked exception comes out wrapped in UndeclaredThrowableException, which holds the
        // original.
        assertSame(checked, assertThrows(UndeclaredThrowableException.class, () -> itemService.transaction(() -> {
            writeBoth();
            throw checked;
        }, "default", "druid")).getUndeclaredThrowable());
        assertCounts(0, 0);
    }

    @Test
    void transactionOnOneAliasLeavesTheOtherOutside() {
        // Only druid is transactional here, so the default insert commits on its own and survives
        // the failure.
        assertThrows(IllegalStateException.class, () -> itemService.transaction(() -> {
            writeBoth();
            throw new IllegalStateException("fail");
        }, "druid"));
        assertCounts(1, 0);
    }

    @Test
    void aCommitThatFailsRollsBackTheTransactionsNotYetCommitted() {
        TransactionTemplate druid = new TransactionTemplate(dataSourceConfig.getTransactionManager("druid"));
        // Default is still uncommitted when druid's commit throws, and it is rolled back, leaving
        // both counts at zero and nothing bound to the thread.
        assertThrows(UnexpectedRollbackException.class, () -> itemService.transaction(() -> {
            writeBoth();
            // A step that joins druid's transaction marks it rollback-only, so its commit throws.
            druid.executeWithoutResult(TransactionStatus::setRollbackOnly);
        }, "default", "druid"));
        assertTrue(TransactionSynchronizationManager.getResourceMap().isEmpty());
        assertCounts(0, 0);
    }

    @Test
    void anAliasThatCannotBeOpenedReleasesTheOnesOpenedBeforeIt() {
        // Opening the unknown alias none throws NullPointerException, and the default transaction
        // opened before it is released, through either entry point.
        assertThrows(NullPointerException.class, () -> itemService.transaction(this::writeBoth, "default", "none"));
        assertTrue(TransactionSynchronizationManager.getResourceMap().isEmpty());
        assertThrows(NullPointerException.class, () -> transaction.open("default", "none"));
        assertTrue(TransactionSynchronizationManager.getResourceMap().isEmpty());
    }

    @Test
    void openedTransactionsCommit() {
        // open returns an opaque status that is handed back to commit or rollback.
        Object status = transaction.open("default", "druid");
        writeBoth();
        transaction.commit(status);
        assertCounts(1, 1);
    }

    @Test
    void openWithNoAliasCoversEveryDataSourceAndRollsBack() {
        // open with no aliases spans every data source, so one rollback undoes both writes.
        Object status = transaction.open();
        writeBoth();
        transaction.rollback(status);
        assertCounts(0, 0);
    }
}
