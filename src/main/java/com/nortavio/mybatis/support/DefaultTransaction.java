/*
 * Opens Spring transactions on several configured data sources at once and commits or rolls them
 * back together. open begins one transaction per requested alias, or one per entry of
 * DataSourceConfig's transaction manager map when no alias is given. It returns the stack of alias
 * and status pairs as an opaque handle. commit and rollback take that handle and pop its entries,
 * so transactions end in reverse order of opening, and any entry already completed is skipped.
 */
package com.nortavio.mybatis.support;

import com.nortavio.core.support.Transaction;
import com.nortavio.core.base.util.CollectionUtil;
import com.nortavio.mybatis.config.DataSourceConfig;

import java.util.Stack;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

/**
 * 事务控制类，支持响应多数据源事务
 *
 */
@Component
public class DefaultTransaction implements Transaction {

    private static final Logger log = LoggerFactory.getLogger(DefaultTransaction.class);

    @Autowired
    private DataSourceConfig dataSourceConfig;

    @Override
    public Object open(String... alias) {
        // Entries are pushed in opening order, so popping later ends the most recently opened
        // transaction first.
        Stack<Data> stack = new Stack<>();
        try {
            // An empty alias list means a transaction is opened on every manager DataSourceConfig
            // holds.
            if (CollectionUtil.isEmpty(alias)) {
                dataSourceConfig.getTransactionManager().entrySet().forEach(e -> {
                    log.debug("database[{}] open transaction", e.getKey());
                    stack.push(new Data(e.getKey(), e.getValue().getTransaction(new DefaultTransactionDefinition())));
                });
            } else {
                Stream.of(alias).forEach(a -> {
                    log.debug("database[{}] open transaction", a);
                    stack.push(new Data(a, dataSourceConfig.getTransactionManager(a).getTransaction(new DefaultTransactionDefinition())));
                });
            }
        } catch (Error | RuntimeException ex) {
            // No handle reaches the caller, so those opened before the failure are rolled back here.
            rollback(stack);
            throw ex;
        }
        return stack;
    }

    @Override
    public void commit(Object status) {
        // The handle must be the stack returned by open, or this cast fails with
        // ClassCastException. Popping drains the stack, so a handle ends its transactions only
        // once. If a commit throws, the entries not yet popped remain, and the same handle can
        // then be passed to rollback.
        Stack<Data> stack = (Stack<Data>) status;
        while (!stack.empty()) {
            Data data = stack.pop();
            if (data.getTransactionStatus().isCompleted()) {
                continue;
            }
            log.debug("database[{}] commit transaction", data.getAlias());
            dataSourceConfig.getTransactionManager(data.getAlias()).commit(data.getTransactionStatus());
        }
    }

    @Override
    public void rollback(Object status) {
        Stack<Data> stack = (Stack<Data>) status;
        while (!stack.empty()) {
            Data data = stack.pop();
            // An entry already completed, for instance by an earlier commit of the same status, is
            // skipped instead of being ended twice.
            if (data.getTransactionStatus().isCompleted()) {
                continue;
            }
            log.debug("database[{}] rollback transaction", data.getAlias());
            dataSourceConfig.getTransactionManager(data.getAlias()).rollback(data.getTransactionStatus());
        }
    }

    /**
     * Pairs an alias with its transaction status so that commit and rollback can look the matching
     * manager up again by alias.
     */
    class Data {
        private String alias;
        private TransactionStatus transactionStatus;

        public Data(String alias, TransactionStatus transactionStatus) {
            this.alias = alias;
            this.transactionStatus = transactionStatus;
        }

        public String getAlias() {
            return alias;
        }

        public TransactionStatus getTransactionStatus() {
            return transactionStatus;
        }
    }
}
