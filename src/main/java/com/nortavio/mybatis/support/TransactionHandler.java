/*
 * Runs an action inside one Spring transaction for each chosen data source alias, using the
 * per-alias transaction managers held by DataSourceConfig. execute calls getTransaction, which
 * opens the transactions and pushes each onto a Status stack. On success they are committed; on
 * any failure they are rolled back. Popping the stack finishes them in the reverse of the order
 * they were opened.
 */
package com.nortavio.mybatis.support;

import com.nortavio.core.base.lang.function.NoArgsVoidFunction;
import com.nortavio.core.base.util.CollectionUtil;
import com.nortavio.mybatis.config.DataSourceConfig;

import java.lang.reflect.UndeclaredThrowableException;
import java.util.Stack;
import java.util.stream.Stream;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

@Component
public class TransactionHandler {

    private static final Logger log = LoggerFactory.getLogger(TransactionHandler.class);

    @Resource
    private DataSourceConfig dataSourceConfig;

    /**
     * The aliases name the managers to use; when CollectionUtil.isEmpty reports none, every
     * registered manager is used.
     */
    public void execute(NoArgsVoidFunction action, String... alias) {
        Status status = getTransaction(alias);
        try {
            action.call();
            // Reached only when the action finished without throwing. When a commit throws, the
            // transactions not yet committed are rolled back below.
            commit(status);
        } catch (Error | RuntimeException ex) {
            rollback(status, ex);
            throw ex;
        } catch (Throwable ex) {
            rollback(status, ex);
            // Checked throwables from the action are wrapped, so this method needs no throws
            // clause; the transactions have already been rolled back by then.
            throw new UndeclaredThrowableException(ex, "TransactionCallback threw undeclared checked exception");
        }
    }

    private Status getTransaction(String... alias) {
        Status status = new Status();
        try {
            if (CollectionUtil.isEmpty(alias)) {
                // HashMap iteration has no fixed order, so with no aliases the order of opening
                // and committing across data sources is not defined.
                dataSourceConfig.getTransactionManager().entrySet().forEach(e -> {
                    status.push(new Data(e.getKey(), e.getValue().getTransaction(new DefaultTransactionDefinition())));
                    log.info("database[{}] open transaction", e.getKey());
                });
            } else {
                Stream.of(alias).forEach(a -> {
                    // For an alias with no manager, getTransactionManager returns null and this
                    // line throws NullPointerException. The catch below then rolls back the
                    // transactions already opened, and the action never runs.
                    status.push(new Data(a, dataSourceConfig.getTransactionManager(a).getTransaction(new DefaultTransactionDefinition())));
                    log.info("database[{}] open transaction", a);
                });
            }
        } catch (Error | RuntimeException ex) {
            // Those opened before the failure are rolled back, so none stays bound to the thread.
            rollback(status, ex);
            throw ex;
        }
        return status;
    }

    private void commit(Status status) {
        // The last-opened transaction is popped first. A transaction already completed, for
        // example one finished inside the action, is only logged. If a commit throws, the ones
        // popped earlier stay committed.
        while (!status.empty()) {
            Data data = status.pop();
            if (data.getTransactionStatus().isCompleted()) {
                log.info("database[{}] is completed", data.getAlias());
            } else {
                dataSourceConfig.getTransactionManager(data.getAlias()).commit(data.getTransactionStatus());
                log.info("database[{}] commit transaction", data.getAlias());
            }
        }
    }

    /**
     * Each pop removes its entry, so a full pass leaves the Status empty and a later commit or
     * rollback on it finds nothing.
     */
    private void rollback(Status status, Throwable ex) {
        log.error("Application exception overridden by rollback exception", ex);
        while (!status.empty()) {
            Data data = status.pop();
            if (data.getTransactionStatus().isCompleted()) {
                log.info("database[{}] is completed", data.getAlias());
            } else {
                dataSourceConfig.getTransactionManager(data.getAlias()).rollback(data.getTransactionStatus());
                log.info("database[{}] rollback transaction", data.getAlias());
            }
        }
    }

    /**
     * Pairs an alias with the status its manager returned, so the same manager later finishes that
     * transaction.
     */
    private static class Data {
        private final String alias;
        private final TransactionStatus transactionStatus;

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

    /**
     * Last-in, first-out holder for the open transactions of one execute call.
     */
    private static class Status extends Stack<Data> {
    }

}
