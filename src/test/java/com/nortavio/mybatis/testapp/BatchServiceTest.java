/*
 * Runs BatchService against both test aliases. Chunked insert, update and delete must reach the
 * right database whether the target comes from the mapper, an alias name or a session factory.
 * Connections must go back to the druid pool after both successful and failing calls.
 */
package com.nortavio.mybatis.testapp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.alibaba.druid.pool.DruidDataSource;

import com.nortavio.mybatis.support.BatchService;
import com.nortavio.mybatis.testapp.druid.DruidItemMapper;
import com.nortavio.mybatis.testapp.mapper.ItemMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.springframework.beans.factory.annotation.Autowired;

class BatchServiceTest extends ContextTest {

    @Autowired
    private BatchService batchService;
    @Autowired
    private ItemMapper itemMapper;
    @Autowired
    private DruidItemMapper druidItemMapper;

    /**
     * Builds items named n0, n1 and so on; the Item constructor calls init, so each item carries
     * its base columns before any insert.
     */
    private static List<Item> items(int size) {
        List<Item> items = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            items.add(new Item("n" + i));
        }
        return items;
    }

    @Test
    void batchWritesInChunksOnDruidANamedAliasOrAFactory() {
        List<Item> items = items(5);
        // Five items in chunks of two go through as batches of 2, 2 and 1; with no alias given,
        // the rows land on druid, the mapper's database.
        batchService.batchInsert(items, druidItemMapper, 2);
        assertEquals(5, count("druid"));

        // The same items also go to default; their ids repeat only across databases, so there is
        // no key clash.
        batchService.batchInsert("default", items, itemMapper, 2);
        items.forEach(item -> item.setName("changed"));
        batchService.batchUpdateByPrimaryKey("default", items, itemMapper, 2);
        assertEquals(5, jdbc("default").queryForObject("SELECT count(*) FROM item WHERE name = 'changed'", Integer.class));

        List<Object> ids = items.stream().map(Item::getId).collect(Collectors.toList());
        batchService.batchDeleteByPrimaryKey(dataSourceConfig.getSqlSessionFactory("default"), ids, itemMapper, 2);
        assertEquals(0, count("default"));
    }

    @Test
    @Timeout(value = 60, unit = TimeUnit.SECONDS)
    void batchCallsOutsideATransactionGiveTheirConnectionsBack() {
        // More calls than the pool's 8 connections.
        for (int i = 0; i < 10; i++) {
            // A call that kept its connection would eventually leave none to borrow, and the
            // timeout would then end the test instead of letting it hang.
            batchService.batchInsert(items(1), druidItemMapper);
        }
        assertEquals(10, count("druid"));
    }

    @Test
    void aFailingBatchGivesItsConnectionBack() {
        List<Item> items = items(2);
        batchService.batchInsert(items, druidItemMapper);
        // Inserting the same items a second time must fail, and afterwards the druid pool must
        // report no active connection.
        assertThrows(RuntimeException.class, () -> batchService.batchInsert(items, druidItemMapper));
        assertEquals(0, ((DruidDataSource) dataSourceConfig.getDataSource("druid")).getActiveCount());
    }
}
