package com.nortavio.mybatis.support;

import org.springframework.lang.Nullable;

/**
 * 事务回调函数
 *
 */
@FunctionalInterface
public interface TransactionAction {

    /**
     * 事务处理回调
     */
    @Nullable
    void doInTransaction ();
}
