/*
 * Runs ItemMapper's currentDatabase statement by id through the session template inherited from
 * AbstractDao, without using the mapper interface.
 */
package com.nortavio.mybatis.testapp;

import com.nortavio.mybatis.support.AbstractDao;
import com.nortavio.mybatis.testapp.mapper.ItemMapper;

import org.springframework.stereotype.Repository;

@Repository
public class ItemDao extends AbstractDao {

    public String currentDatabase() {
        return sqlSessionTemplate.selectOne(ItemMapper.class.getName() + ".currentDatabase");
    }
}
