package com.nortavio.mybatis.support;

/**
 * 事务回调函数
 *
 */
@FunctionalInterface
public interface TransactionAction {

    /**
     * 事务处理回调
     */
    void doInTransaction ();
}
