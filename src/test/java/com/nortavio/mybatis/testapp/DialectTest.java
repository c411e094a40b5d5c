/*
 * Tests the PostgreSQL dialect against real data. Before each test three items are inserted, and
 * the bound SQL of ItemMapper's selectAll is taken from the default factory. The count, permission
 * and page text built around it is then run through JdbcTemplate. Further cases check quoting of
 * values with a quote or backslash, rejection of bad column and sort text, and the error for a
 * database with no dialect.
 */
package com.nortavio.mybatis.testapp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.nortavio.core.lang.BaseQuery;
import com.nortavio.core.lang.FilterQuery;
import com.nortavio.core.lang.PermissionQuery;
import com.nortavio.core.lang.SorterQuery;
import com.nortavio.mybatis.dialect.Dialect;
import com.nortavio.mybatis.testapp.mapper.ItemMapper;
import com.nortavio.mybatis.util.MybatisUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.ibatis.builder.StaticSqlSource;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.Environment;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.SqlCommandType;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.transaction.jdbc.JdbcTransactionFactory;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.support.TransactionTemplate;

class DialectTest extends ContextTest {

    @Autowired
    private ItemMapper itemMapper;

    /**
     * Set in insertItems before each test: the dialect MybatisUtil picks for the default database,
     * and selectAll's SQL with no parameter.
     */
    private Dialect dialect;
    private BoundSql selectAll;

    @BeforeEach
    void insertItems() {
        // Names a, b and it's give the filter tests a value containing a single quote.
        itemMapper.insertList(Arrays.asList(new Item("a"), new Item("b"), new Item("it's")));
        MappedStatement ms = dataSourceConfig.getSqlSessionFactory("default").getConfiguration()
                .getMappedStatement(ItemMapper.class.getName() + ".selectAll");
        dialect = MybatisUtil.getDialect(ms);
        selectAll = ms.getBoundSql(null);
    }

    /**
     * Builds a query with one filter, on field filterField matching any of values, and one sort on
     * name in sortOrder.
     */
    private static BaseQuery query(String filterField, String sortOrder, String... values) {
        FilterQuery filter = new FilterQuery();
        filter.setField(filterField);
        filter.setValues(Arrays.asList(values));
        SorterQuery sorter = new SorterQuery();
        sorter.setField("name");
        sorter.setOrder(sortOrder);
        BaseQuery query = new BaseQuery();
        query.setFilters(Collections.singletonList(filter));
        query.setSorters(Collections.singletonList(sorter));
        return query;
    }

    @Test
    void countAndPermissionSqlRunOnPostgreSql() {
        // countSql over selectAll counts the three inserted rows.
        assertEquals(3, jdbc("default").queryForObject(dialect.countSql(selectAll), Integer.class));

        PermissionQuery permission = new PermissionQuery();
        // The permission table holds one row with name b, and name is the condition field, so only
        // the item named b comes back.
        permission.setTmpTableSql("SELECT 'b' AS name");
        permission.setConditionFieldList(Collections.singletonList("name"));
        List<Map<String, Object>> rows = jdbc("default").queryForList(dialect.permissionSql(selectAll, permission));
        assertEquals(1, rows.size());
        assertEquals("b", rows.get(0).get("name"));
    }

    @Test
    void pageSqlFiltersSortsAndLimitsAndMatchesQuotes() {
        // Filtering on a and it's drops b, and sorting by name descending gives it's then a. So
        // page 2 of size 1, at OFFSET 1, is a, and page 1 is it's.
        BaseQuery query = query("name", "desc", "a", "it's");
        query.setPageSize(1);
        query.setPageNum(2);
        List<String> names = jdbc("default").queryForList(
                "SELECT name FROM (" + dialect.pageSql(selectAll, query) + ") T", String.class);
        assertEquals(Collections.singletonList("a"), names);

        query.setPageNum(1);
        assertEquals(Collections.singletonList("it's"), jdbc("default").queryForList(
                "SELECT name FROM (" + dialect.pageSql(selectAll, query) + ") T", String.class));
    }

    @Test
    void aBackslashInAFilterValueMatchesWhetherOrNotTheDatabaseTreatsItAsAnEscape() {
        itemMapper.insert(new Item("C:\\dir\\"));
        String sql = "SELECT name FROM (" + dialect.pageSql(selectAll, query("name", "asc", "C:\\dir\\")) + ") T";
        // Both statements run in one transaction, so SET LOCAL applies to the connection the query
        // uses and lapses when the transaction ends, leaving pooled connections as they were.
        TransactionTemplate template = new TransactionTemplate(dataSourceConfig.getTransactionManager("default"));
        // The same SQL must find the row with standard_conforming_strings on, where a backslash is
        // literal inside quotes, and off, where it escapes.
        for (String escapes : new String[] {"on", "off"}) {
            assertEquals(Collections.singletonList("C:\\dir\\"), template.execute(status -> {
                jdbc("default").execute("SET LOCAL standard_conforming_strings = " + escapes);
                return jdbc("default").queryForList(sql, String.class);
            }));
        }
    }

    @Test
    void invalidColumnOrSortOrderIsRejected() {
        // A column name carrying extra SQL and an unknown sort order are both refused with
        // IllegalArgumentException while the text is being built.
        assertThrows(IllegalArgumentException.class, () -> dialect.pageSql(selectAll, query("name; DROP TABLE item", "ASC", "a")));
        assertThrows(IllegalArgumentException.class, () -> dialect.pageSql(selectAll, query("name", "sideways", "a")));
    }

    @Test
    void aDatabaseWithNoDialectIsNamed() throws Exception {
        // Deep stubs let the mocked connection chain report Oracle as its product name without any
        // database.
        DataSource oracle = mock(DataSource.class, RETURNS_DEEP_STUBS);
        when(oracle.getConnection().getMetaData().getDatabaseProductName()).thenReturn("Oracle");
        Configuration configuration = new Configuration(new Environment("oracle", new JdbcTransactionFactory(), oracle));
        MappedStatement ms = new MappedStatement.Builder(configuration, "select",
                new StaticSqlSource(configuration, "SELECT 1"), SqlCommandType.SELECT).build();
        // The exception message must name the product, here Oracle.
        assertTrue(assertThrows(RuntimeException.class, () -> MybatisUtil.getDialect(ms)).getMessage().contains("Oracle"));
    }
}
