/*
 * Checks DaoUtil's sequence helpers on item_seq: nextval rises on default and reaches druid's own
 * sequence, and ids are padded with zeros to a fixed length.
 */
package com.nortavio.mybatis.testapp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.nortavio.mybatis.util.DaoUtil;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class SequenceTest extends ContextTest {

    @Autowired
    private ItemService itemService;

    @Test
    void nextvalAdvancesTheNamedDataSourcesSequence() {
        long first = Long.parseLong(DaoUtil.nextval("item_seq"));
        assertTrue(Long.parseLong(DaoUtil.nextval("item_seq")) > first);

        String onDruid = DaoUtil.nextval("druid", "item_seq");
        assertEquals(onDruid, jdbc("druid").queryForObject("SELECT last_value FROM item_seq", String.class));
    }

    @Test
    void sequenceIdsArePaddedToTheirLength() {
        String id = DaoUtil.sequenceId("item_seq");
        assertEquals(32, id.length());
        assertTrue(id.matches("0+[1-9][0-9]*"), id);

        itemService.transaction(() -> {
            // This runs in a default transaction so currval reads the value this session has just
            // drawn. The 30 characters are AB, 17 digits, zeros, then that value.
            String prefixed = DaoUtil.prefixSequenceIdByLength("AB", "item_seq", 30);
            String value = DaoUtil.currval("item_seq");
            assertEquals(30, prefixed.length());
            assertTrue(prefixed.matches("AB[0-9]{17}0+" + value), prefixed);
        }, "default");

        // AB plus 17 digits already fills 19 characters, leaving no room for the sequence value,
        // so this length is refused.
        assertThrows(RuntimeException.class, () -> DaoUtil.prefixSequenceIdByLength("AB", "item_seq", 19));
    }
}
