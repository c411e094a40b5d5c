/*
 * Runs MyBatis insert, update-by-primary-key and delete-by-primary-key statements over a
 * collection through a BATCH executor session, sending the queued statements in chunks. Each
 * operation has six overloads. The ones without a factory get it from DataSourceConfig by alias,
 * with "druid" as the default, and the ones without a size use 1000. All of them lead to the
 * overload that takes both a factory and a size. The statement id joins the name of the first
 * interface of the mapper object's class with a fixed statement name, so that interface must
 * declare the statement.
 */
package com.nortavio.mybatis.support;

import com.nortavio.mybatis.config.DataSourceConfig;

import java.util.Collection;

import org.apache.ibatis.session.ExecutorType;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 批量操作
 *
 */
@Component
public class BatchService {

    /**
     * Supplies the session factory for the overloads that take an alias or use the default alias.
     */
    @Autowired
    private DataSourceConfig dataSourceConfig;

    /**
     * 批量插入，默认每1000条提交一次。
     */
    public <T> void batchInsert(Collection<T> recordList, BaseMapper<?> dao) {
        // Resolves the default "druid" factory, then the factory overload applies the default
        // chunk size.
        batchInsert(dataSourceConfig.getSqlSessionFactory("druid"), recordList, dao);
    }

    /**
     * 分段提交批量插入
     *
     * @param size       每段提交几条
     */
    public <T> void batchInsert(Collection<T> recordList, BaseMapper<?> dao, int size) {
        batchInsert(dataSourceConfig.getSqlSessionFactory("druid"), recordList, dao, size);
    }

    /**
     * 批量插入，默认每1000条提交一次。
     */
    public <T> void batchInsert(String alias, Collection<T> recordList, BaseMapper<?> dao) {
        batchInsert(dataSourceConfig.getSqlSessionFactory(alias), recordList, dao);
    }

    /**
     * 分段提交批量插入
     *
     * @param size       每段提交几条
     */
    public <T> void batchInsert(String alias, Collection<T> recordList, BaseMapper<?> dao, int size) {
        batchInsert(dataSourceConfig.getSqlSessionFactory(alias), recordList, dao, size);
    }

    /**
     * 批量插入，默认每1000条提交一次。
     */
    public <T> void batchInsert(SqlSessionFactory sqlSessionFactory, Collection<T> recordList, BaseMapper<?> dao) {
        // 1000 is the default chunk size handed to the four-argument overload.
        batchInsert(sqlSessionFactory, recordList, dao, 1000);
    }

    /**
     * 分段提交批量插入
     *
     * @param size       每段提交几条
     */
    public <T> void batchInsert(SqlSessionFactory sqlSessionFactory, Collection<T> recordList, BaseMapper<?> dao, int size) {
        // With the BATCH executor, statements are queued and only sent to the database on
        // flushStatements.
        // Closing gives the connection back to the pool, also when a statement throws; inside a
        // transaction it stays with it.
        try (SqlSession sqlSession = sqlSessionFactory.openSession(ExecutorType.BATCH)) {
            int i = 0;
            for (T record : recordList) {
                // The statement id is the first interface of dao's runtime class plus ".insert".
                // If that class implements no interface, the indexing throws
                // ArrayIndexOutOfBoundsException on the first record.
                sqlSession.insert(dao.getClass().getInterfaces()[0].getName() + ".insert", record);
                // i counts the records queued before this one, so the first flush comes after size
                // + 1 statements and later ones every size statements. With size 1000, flushes
                // follow records 1001, 2001 and so on. A size of 0 makes the modulo throw
                // ArithmeticException on the second record.
                if (i >= 1 && i % size == 0) {
                    sqlSession.flushStatements();
                }
                i++;
            }
            // Sends whatever is left after the last chunk; with an empty collection nothing was
            // queued, so this flush has nothing to send.
            sqlSession.flushStatements();
        }
    }

    /**
     * 批量修改，默认每1000条提交一次。
     */
    public <T> void batchUpdateByPrimaryKey(Collection<T> recordList, BaseMapper<?> dao) {
        batchUpdateByPrimaryKey(dataSourceConfig.getSqlSessionFactory("druid"), recordList, dao);
    }

    /**
     * 分段提交批量修改
     *
     * @param size       每段提交几条
     */
    public <T> void batchUpdateByPrimaryKey(Collection<T> recordList, BaseMapper<?> dao, int size) {
        batchUpdateByPrimaryKey(dataSourceConfig.getSqlSessionFactory("druid"), recordList, dao, size);
    }

    /**
     * 批量修改，默认每1000条提交一次。
     */
    public <T> void batchUpdateByPrimaryKey(String alias, Collection<T> recordList, BaseMapper<?> dao) {
        batchUpdateByPrimaryKey(dataSourceConfig.getSqlSessionFactory(alias), recordList, dao);
    }

    /**
     * 分段提交批量修改
     *
     * @param size       每段提交几条
     */
    public <T> void batchUpdateByPrimaryKey(String alias, Collection<T> recordList, BaseMapper<?> dao, int size) {
        batchUpdateByPrimaryKey(dataSourceConfig.getSqlSessionFactory(alias), recordList, dao, size);
    }

    /**
     * 批量修改，默认每1000条提交一次。
     */
    public <T> void batchUpdateByPrimaryKey(SqlSessionFactory sqlSessionFactory, Collection<T> recordList, BaseMapper<?> dao) {
        batchUpdateByPrimaryKey(sqlSessionFactory, recordList, dao, 1000);
    }

    /**
     * 分段提交批量修改
     *
     * @param size       每段提交几条
     */
    public <T> void batchUpdateByPrimaryKey(SqlSessionFactory sqlSessionFactory, Collection<T> recordList, BaseMapper<?> dao, int size) {
        try (SqlSession sqlSession = sqlSessionFactory.openSession(ExecutorType.BATCH)) {
            int i = 0;
            for (T record : recordList) {
                // Same chunking as the insert batch, using the mapper's "updateByPrimaryKey"
                // statement with each record as the parameter object.
                sqlSession.update(dao.getClass().getInterfaces()[0].getName() + ".updateByPrimaryKey", record);
                if (i >= 1 && i % size == 0) {
                    sqlSession.flushStatements();
                }
                i++;
            }
            // Sends the update statements remaining after the last full chunk.
            sqlSession.flushStatements();
        }
    }

    /**
     * 批量删除，默认每1000条提交一次。
     */
    public void batchDeleteByPrimaryKey(Collection<Object> recordList, BaseMapper<?> dao) {
        // The parameter type is Collection<Object>, so a List<Long> does not match these
        // signatures without a cast or a copy.
        batchDeleteByPrimaryKey(dataSourceConfig.getSqlSessionFactory("druid"), recordList, dao);
    }

    /**
     * 分段提交批量删除
     *
     * @param size       每段提交几条
     */
    public void batchDeleteByPrimaryKey(Collection<Object> recordList, BaseMapper<?> dao, int size) {
        batchDeleteByPrimaryKey(dataSourceConfig.getSqlSessionFactory("druid"), recordList, dao, size);
    }

    /**
     * 批量删除，默认每1000条提交一次。
     */
    public void batchDeleteByPrimaryKey(String alias, Collection<Object> recordList, BaseMapper<?> dao) {
        batchDeleteByPrimaryKey(dataSourceConfig.getSqlSessionFactory(alias), recordList, dao);
    }

    /**
     * 分段提交批量删除
     *
     * @param size       每段提交几条
     */
    public void batchDeleteByPrimaryKey(String alias, Collection<Object> recordList, BaseMapper<?> dao, int size) {
        batchDeleteByPrimaryKey(dataSourceConfig.getSqlSessionFactory(alias), recordList, dao, size);
    }

    /**
     * 批量删除，默认每1000条提交一次。
     */
    public void batchDeleteByPrimaryKey(SqlSessionFactory sqlSessionFactory, Collection<Object> recordList, BaseMapper<?> dao) {
        batchDeleteByPrimaryKey(sqlSessionFactory, recordList, dao, 1000);
    }

    /**
     * 分段提交批量删除
     *
     * @param size       每段提交几条
     */
    public void batchDeleteByPrimaryKey(SqlSessionFactory sqlSessionFactory, Collection<Object> recordList, BaseMapper<?> dao, int size) {
        try (SqlSession sqlSession = sqlSessionFactory.openSession(ExecutorType.BATCH)) {
            int i = 0;
            for (Object record : recordList) {
                // Each element is passed unchanged as the parameter of the mapper's
                // "deleteByPrimaryKey" statement.
                sqlSession.delete(dao.getClass().getInterfaces()[0].getName() + ".deleteByPrimaryKey", record);
                if (i >= 1 && i % size == 0) {
                    sqlSession.flushStatements();
                }
                i++;
            }
            // Sends the delete statements remaining after the last full chunk.
            sqlSession.flushStatements();
        }
    }

}
