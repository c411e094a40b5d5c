/*
 * Checks ItemMapper on the default alias: how init and update fill the base columns on insert and
 * update, the anonymous fallback for a missing or blank user id, and a list insert followed by a
 * list update by primary key.
 */
package com.nortavio.mybatis.testapp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.nortavio.core.enums.DeleteFlag;
import com.nortavio.core.lang.UserInfo;
import com.nortavio.mybatis.testapp.mapper.ItemMapper;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class MapperTest extends ContextTest {

    @Autowired
    private ItemMapper itemMapper;

    private static UserInfo user(String id) {
        UserInfo user = new UserInfo();
        user.setId(id);
        return user;
    }

    @Test
    void crudFillsTheBaseColumns() {
        Item item = new Item();
        item.setName("a");
        // init with u1 sets both createBy and modifyBy to u1, plus a createDate and the
        // not-deleted flag, all checked after reading back.
        item.init(user("u1"));
        itemMapper.insert(item);

        Item read = itemMapper.selectByPrimaryKey(item.getId());
        assertNotNull(read.getId());
        assertEquals("u1", read.getCreateBy());
        assertEquals("u1", read.getModifyBy());
        assertNotNull(read.getCreateDate());
        assertEquals(DeleteFlag.NOT_DELETED.getValue(), read.getDeleteFlag());

        read.setName("b");
        // update with u2 changes modifyBy only; createBy stays u1, and modifyDate is no earlier
        // than createDate.
        read.update(user("u2"));
        itemMapper.updateByPrimaryKey(read);
        Item updated = itemMapper.selectByPrimaryKey(item.getId());
        assertEquals("b", updated.getName());
        assertEquals("u1", updated.getCreateBy());
        assertEquals("u2", updated.getModifyBy());
        assertTrue(!updated.getModifyDate().before(read.getCreateDate()));
    }

    @Test
    void noUserOrBlankIdIsAnonymous() {
        Item item = new Item();
        item.init(user(" "));
        assertEquals("anonymous", item.getCreateBy());
        item.update(user("u1"));
        // A null user after u1 sets modifyBy back to anonymous, so update does not keep the
        // previous user.
        item.update((UserInfo) null);
        assertEquals("anonymous", item.getModifyBy());
    }

    @Test
    void insertListThenUpdateListByPrimaryKey() {
        List<Item> items = Arrays.asList(new Item("a"), new Item("b"), new Item("c"));
        itemMapper.insertList(items);
        assertEquals(3, count("default"));

        // Names become a2, b2 and c2, and each row read back must carry its new name.
        items.forEach(item -> item.setName(item.getName() + "2"));
        itemMapper.updateListByPrimaryKey(items);
        for (Item item : items) {
            assertEquals(item.getName(), itemMapper.selectByPrimaryKey(item.getId()).getName());
        }
    }
}
