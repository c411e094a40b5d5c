/*
 * Test entity for table item: a name column on top of the inherited base columns. The name
 * constructor also calls init, while the plain one leaves that to the caller.
 */
package com.nortavio.mybatis.testapp;

import com.nortavio.mybatis.lang.BaseEntity;

import javax.persistence.Table;

@Table(name = "item")
public class Item extends BaseEntity {

    private String name;

    public Item() {
    }

    public Item(String name) {
        this.name = name;
        init();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
