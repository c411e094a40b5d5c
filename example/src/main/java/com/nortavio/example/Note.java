/*
 * Maps one row of table example_note: the inherited base columns plus a text column, read and
 * written through NoteMapper.
 */
package com.nortavio.example;

import com.nortavio.mybatis.lang.BaseEntity;

import javax.persistence.Table;

@Table(name = "example_note")
public class Note extends BaseEntity {

    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
