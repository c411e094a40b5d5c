/*
 * Builds SQL fragments shared by concrete dialects: count and permission wrappers around a
 * statement's SQL, plus filter and sort clauses from a query. Field names pass through column and
 * sort orders through direction before being concatenated, so bad input is rejected with
 * IllegalArgumentException. Filter and sort clauses refer to the alias TMP_QUERY, which the SQL
 * they are appended to must define. Paging and list statements are left to subclasses.
 */
package com.nortavio.mybatis.dialect;

import com.nortavio.core.lang.BaseQuery;
import com.nortavio.core.lang.FilterQuery;
import com.nortavio.core.lang.PermissionQuery;
import com.nortavio.core.lang.SorterQuery;

import java.util.Locale;
import java.util.regex.Pattern;

import org.apache.ibatis.mapping.BoundSql;

/**
 * 数据库方言，用于处理不同数据库的 SQL 差异。
 *
 */
public abstract class BaseDialect implements Dialect {

    /**
     * A letter or underscore followed by letters, digits or underscores, so user_id passes but
     * user-id or a.id does not.
     */
    private static final Pattern COLUMN_PATTERN = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");

    public BaseDialect() {
    }

    /**
     * Trims first, so " name " yields "name"; null fails the check and throws.
     */
    private static String column(Object field) {
        String name = field == null ? null : String.valueOf(field).trim();
        if (name == null || !COLUMN_PATTERN.matcher(name).matches()) {
            throw new IllegalArgumentException("Invalid column name: " + field);
        }
        return name;
    }

    /**
     * Null or blank means no explicit order and returns ""; case is ignored, so " desc " becomes
     * "DESC", and any other word throws.
     */
    private static String direction(Object order) {
        String value = order == null ? "" : String.valueOf(order).trim();
        if (value.isEmpty()) {
            return "";
        }
        String upper = value.toUpperCase(Locale.ROOT);
        if (!"ASC".equals(upper) && !"DESC".equals(upper)) {
            throw new IllegalArgumentException("Invalid sort order: " + order);
        }
        return upper;
    }

    @Override
    public String countSql(BoundSql boundSql) {
        StringBuilder sql = new StringBuilder();
        // Wraps the statement as a derived table, so SELECT id FROM t becomes SELECT count(*) FROM
        // ( SELECT id FROM t ) TMP_COUNT_QUERY.
        sql.append(" SELECT count(*) FROM ( ");
        sql.append(boundSql.getSql());
        sql.append(" ) TMP_COUNT_QUERY ");

        return sql.toString();
    }

    /**
     * 生成根据权限查询的 sql
     *
     * @param boundSql SQL
     * @param permissionQuery 权限
     * @return 数据权限 Sql
     */
    @Override
    public String permissionSql(BoundSql boundSql, PermissionQuery permissionQuery) {
        StringBuilder permissionSql = new StringBuilder();
        permissionSql.append(" SELECT * FROM ( ");
        permissionSql.append(boundSql.getSql());
        permissionSql.append(" ) TMP_ORIGINAL, ( ");
        permissionSql.append(permissionQuery.getTmpTableSql());
        permissionSql.append(" ) TMP_PERMISSION ");

        // Joins original rows to permission rows on each listed field: the first equality opens
        // WHERE and later ones are ANDed; with no fields no WHERE is written.
        for (int i = 0; i < permissionQuery.getConditionFieldList().size(); i++) {
            String field = permissionQuery.getConditionFieldList().get(i);
            if (i == 0) {
                permissionSql.append(" WHERE TMP_ORIGINAL.").append(field).append(" = TMP_PERMISSION.").append(field);
            } else {
                permissionSql.append(" AND TMP_ORIGINAL.").append(field).append(" = TMP_PERMISSION.").append(field);
            }
        }

        return permissionSql.toString();
    }

    /**
     * 拼接查询条件
     *
     * @return 查询条件
     */
    protected String condition(BaseQuery queryInfo) {
        StringBuilder querySql = new StringBuilder();

        /*
         * 生成过滤条件
         */
        if (queryInfo.getFilters() != null && queryInfo.getFilters().size() > 0) {

            // 生成条件查询
            for (FilterQuery filterInfo : queryInfo.getFilters()) {
                // Each filter becomes one parenthesised group of ORed values, ANDed onto the
                // preceding clause, e.g. values a and b on status give AND ( TMP_QUERY.status =
                // E'a' OR TMP_QUERY.status = E'b') .
                querySql.append("AND (");
                for (int i = 0; i < filterInfo.getValues().size(); i++) {
                    if (i != 0) {
                        querySql.append(" OR ");
                    }

                    querySql.append(" TMP_QUERY.").append(column(filterInfo.getField()));
                    // 转义反斜杠和单引号，防止值中的引号破坏 SQL；E'' 字符串不论 standard_conforming_strings 开关都按转义读取
                    String value = filterInfo.getValues().get(i);
                    // Null matches with IS NULL; otherwise O'Brien is written as = E'O''Brien'.
                    querySql.append(value == null ? " IS NULL" : " = E'" + value.replace("\\", "\\\\").replace("'", "''") + "'");

                }
                querySql.append(") ");
            }

        }
        return querySql.toString();
    }

    /**
     * 拼接排序条件
     *
     * @return 排序条件
     */
    protected String sort(BaseQuery queryInfo) {
        StringBuilder querySql = new StringBuilder();

        // 生成排序
        if (queryInfo.getSorters() != null && queryInfo.getSorters().size() > 0) {
            querySql.append(" ORDER BY ");
            int size = queryInfo.getSorters().size();
            for (int i = 0; i < size; i++) {
                SorterQuery sort = queryInfo.getSorters().get(i);
                querySql.append("TMP_QUERY.");
                querySql.append(column(sort.getField()));
                querySql.append(" ");
                querySql.append(direction(sort.getOrder()));

                // Commas go between sorters and a space after the last, so two sorters give ORDER
                // BY TMP_QUERY.a ASC, TMP_QUERY.b DESC .
                if (i != size - 1) {
                    querySql.append(", ");
                } else {
                    querySql.append(" ");
                }
            }
        }

        return querySql.toString();
    }

}
