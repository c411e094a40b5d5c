/*
 * Builds identifier strings from database sequence values, which are read through the MyBatis
 * mapped statements "Sequence.nextval" and "Sequence.currval". The session template comes from the
 * DataSourceConfig bean, chosen by database name. Each overload without a database name uses the
 * "default" template. Plain ids are the sequence value padded to a length, 32 unless one is given.
 * Prefixed ids are the prefix, then a timestamp, then the value zero-padded so the whole string
 * fills the requested length.
 */
package com.nortavio.mybatis.util;

import com.nortavio.core.base.enums.DateFormatType;
import com.nortavio.core.base.util.RandomUtil;
import com.nortavio.core.base.util.StringUtil;
import com.nortavio.mybatis.config.DataSourceConfig;
import com.nortavio.spring.util.SpringUtil;

import java.util.Date;

import org.mybatis.spring.SqlSessionTemplate;

/**
 * Dao工具类
 *
 */
public final class DaoUtil {

    /**
     * 通过length获取 对应位数的序列
     *
     * @return
     */
    public static String sequenceIdByLength(String dbName, String sequence, int length) {
        // The sequence value is fetched first and then padded to length; the leftPad0 helper
        // decides what happens when the value is already longer.
        return RandomUtil.leftPad0(nextval(dbName, sequence), length);
    }

    public static String sequenceIdByLength(String sequence, int length) {
        return RandomUtil.leftPad0(nextval(sequence), length);
    }

    /**
     * 产生默认长度为32的序列
     *
     * @return ${RandomUtil.leftPad0(nextval,32)}
     */
    public static String sequenceId(String dbName, String sequence) {
        return sequenceIdByLength(dbName, sequence, 32);
    }

    public static String sequenceId(String sequence) {
        return sequenceIdByLength(sequence, 32);
    }

    /**
     * 获取指定长度的带前缀序列
     *
     * @param prefix
     * @param sequence
     * @param length
     * @return
     */
    public static String prefixSequenceIdByLength(String dbName, String prefix, String sequence, int length) {
        return concat(prefix, nextval(dbName, sequence), length);
    }

    public static String prefixSequenceIdByLength(String prefix, String sequence, int length) {
        return concat(prefix, nextval(sequence), length);
    }

    /**
     * 获取前缀为32长度的序列
     *
     * @param prefix
     * @param sequence
     * @return
     */
    public static String prefixSequenceId(String dbName, String prefix, String sequence) {
        return prefixSequenceIdByLength(dbName, prefix, sequence, 32);
    }

    public static String prefixSequenceId(String prefix, String sequence) {
        return prefixSequenceIdByLength(prefix, sequence, 32);
    }

    /**
     * 通过数据库名称获取SQLSessionTemplate
     *
     * @param dbName
     * @return
     */
    public static SqlSessionTemplate sqlSessionTemplate(String dbName) {
        // The bean is looked up on every call, so the Spring context must already hold a
        // DataSourceConfig before any id is generated.
        return SpringUtil.getBean(DataSourceConfig.class).getSqlSessionTemplate(dbName);
    }

    public static SqlSessionTemplate sqlSessionTemplate() {
        // Every database-less overload in this class routes through this "default" name.
        return sqlSessionTemplate("default");
    }

    public static String currval(String dbName, String sequence) {
        // This returns the value the mapped statement yields for the named sequence on the chosen
        // database.
        return sqlSessionTemplate(dbName).selectOne("Sequence.currval", sequence);
    }

    public static String currval(String sequence) {
        return sqlSessionTemplate().selectOne("Sequence.currval", sequence);
    }

    /**
     * 获取序列的下一个值
     *
     * @param dbName
     * @param sequence
     * @return
     */
    public static String nextval(String dbName, String sequence) {
        return sqlSessionTemplate(dbName).selectOne("Sequence.nextval", sequence);
    }

    public static String nextval(String sequence) {
        return sqlSessionTemplate().selectOne("Sequence.nextval", sequence);
    }

    /**
     * 拼装前缀字符串
     *
     * @param prefix
     * @param id
     * @param length
     * @return
     */
    private static String concat(String prefix, String id, int length) {
        // Reserves 17 characters plus the prefix and id; for example, prefix "AB" with id "123"
        // gives minLength 22, so a length of 21 throws.
        int minLength = 17 + id.length() + prefix.length();
        if (length < minLength) {
            throw new RuntimeException("唯一码必须大于或等于" + minLength + "位");
        }
        // The timestamp is taken after the sequence value is read, so ids made in the same
        // millisecond still differ by their sequence part.
        String date = DateFormatType.YYYYMMDDHHMISSMS.format(new Date());
        // The padded value fills what the prefix and timestamp leave of length.
        return prefix + date + StringUtil.leftPad(id, length - prefix.length() - date.length(), "0");
    }
}
