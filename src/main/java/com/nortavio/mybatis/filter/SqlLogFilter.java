/*
 * Routes Druid's SQL logging through this class's own SLF4J logger: statement text at info with
 * whitespace collapsed, connection and result-set text at debug, and statement and result-set
 * failures at error. The constructor fixes which statement events are logged. Each is...Enabled
 * override returns isEnable, which is false on threads whose name contains any configured excluded
 * fragment.
 */
package com.nortavio.mybatis.filter;

import com.alibaba.druid.filter.logging.Slf4jLogFilter;
import com.google.common.base.CharMatcher;
import com.nortavio.mybatis.properties.DruidProperties;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 自定义SQL打印插件，配置打印级别为Info，可排除指定线程不输出SQL日志
 *
 */
public class SqlLogFilter extends Slf4jLogFilter {

    private static final Logger log = LoggerFactory.getLogger(SqlLogFilter.class);

    /**
     * Filled once in the constructor from the configured fragments. Duplicate fragments collapse
     * in the set, and the set keeps no link to the properties object.
     */
    private final Set<String> logExcludeThreadNames;

    public SqlLogFilter(DruidProperties druidProperties) {
        // 配置打印可执行SQL
        super.setStatementExecutableSqlLogEnable(true);
        super.setResultSetLogEnabled(true);
        super.setConnectionLogEnabled(true);
        super.setDataSourceLogEnabled(true);
        super.setStatementCreateAfterLogEnabled(false);
        super.setStatementPrepareAfterLogEnabled(false);
        super.setStatementPrepareCallAfterLogEnabled(false);
        // The generic execute event stays off, while the query, update and batch events below are
        // logged after they run.
        super.setStatementExecuteAfterLogEnabled(false);
        super.setStatementExecuteQueryAfterLogEnabled(true);
        super.setStatementExecuteUpdateAfterLogEnabled(true);
        super.setStatementExecuteBatchAfterLogEnabled(true);
        super.setStatementCloseAfterLogEnabled(false);
        super.setStatementParameterSetLogEnabled(false);
        super.setStatementParameterClearLogEnable(false);
        super.setStatementLogErrorEnabled(true);
        super.setStatementSqlPrettyFormat(false);
        super.setStatementSqlFormatOption(null);
        logExcludeThreadNames = new HashSet<>(druidProperties.getLogExcludeThreadName());
    }

    /**
     *
     * 排除指定线程不输出日志
     *
     * @return 是否输出日志
     */
    private boolean isEnable () {
        String currentThreadName = Thread.currentThread().getName();
        for (String name : logExcludeThreadNames) {
            // Case-insensitive substring match: a thread named "Scheduler-1" is excluded by the
            // fragment "scheduler".
            if (currentThreadName.toLowerCase().contains(name.toLowerCase())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isConnectionLogErrorEnabled () {
        return isEnable();
    }

    @Override
    public boolean isDataSourceLogEnabled () {
        return isEnable();
    }

    @Override
    public boolean isConnectionLogEnabled () {
        return isEnable();
    }

    @Override
    public boolean isStatementLogEnabled () {
        return isEnable();
    }

    @Override
    public boolean isResultSetLogEnabled () {
        return isEnable();
    }

    @Override
    public boolean isResultSetLogErrorEnabled () {
        return isEnable();
    }

    @Override
    public boolean isStatementLogErrorEnabled () {
        return isEnable();
    }

    @Override
    protected void connectionLog (String sql) {
        // Connection events are enabled above but reach the log only when this logger has debug
        // enabled.
        if (log.isDebugEnabled()) {
            log.debug(sql);
        }
    }

    /**
     * 压缩空白字符后以Info级别输出SQL
     * @param sql 日志SQL
     */
    @Override
    protected void statementLog (String sql) {
        if (log.isInfoEnabled()) {
            // Trims, then collapses each run of newlines, tabs and spaces into one space, so
            // "select *\n\tfrom t " logs as "select * from t".
            sql = CharMatcher.anyOf("\n\t ").trimAndCollapseFrom(sql, ' ');
            log.info(sql);
        }
    }

    @Override
    protected void resultSetLog (String sql) {
        // Like connection events, result-set text appears only at debug.
        if (log.isDebugEnabled()) {
            log.debug(sql);
        }
    }

    @Override
    protected void resultSetLogError (String sql, Throwable error) {
        if (log.isErrorEnabled()) {
            log.error(sql, error);
        }
    }

    @Override
    protected void statementLogError (String sql, Throwable error) {
        if (log.isErrorEnabled()) {
            log.error(sql, error);
        }
    }
}
