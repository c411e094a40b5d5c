/*
 * Gives notes the base single-row mapper methods plus the list insert that the example uses.
 */
package com.nortavio.example;

import com.nortavio.mybatis.mapper.ListMapper;
import com.nortavio.mybatis.support.BaseMapper;

public interface NoteMapper extends BaseMapper<Note>, ListMapper<Note> {
}
