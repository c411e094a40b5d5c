/*
 * Base class for mapped entities holding the id, audit and delete-flag columns. init fills all six
 * for a new row: a snowflake id, the same user as creator and modifier, current timestamps and the
 * not-deleted flag. update only refreshes the modifier and modification time, leaving the id and
 * creation fields untouched. The UserInfo overloads fall back to "anonymous" when the user is null
 * or has a blank id.
 */
package com.nortavio.mybatis.lang;

import com.nortavio.core.enums.DeleteFlag;
import com.nortavio.core.lang.BaseObject;
import com.nortavio.core.lang.UserInfo;
import com.nortavio.core.base.util.RandomUtil;
import com.nortavio.core.base.util.StringUtil;

import java.util.Date;

import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.apache.ibatis.type.JdbcType;

import tk.mybatis.mapper.annotation.ColumnType;

/**
 * 实体基类。
 *
 */
@MappedSuperclass
public abstract class BaseEntity extends BaseObject {

    /**
     * 主键
     */
    @Id
    @ColumnType(column = "id", jdbcType = JdbcType.VARCHAR)
    private String id;

    /**
     * 创建人
     */
    @ColumnType(column = "create_by", jdbcType = JdbcType.VARCHAR)
    private String createBy;

    /**
     * 创建时间
     */
    @ColumnType(column = "create_date", jdbcType = JdbcType.TIMESTAMP)
    private Date createDate;

    /**
     * 更新人
     */
    @ColumnType(column = "modify_by", jdbcType = JdbcType.VARCHAR)
    private String modifyBy;

    /**
     * 更新时间
     */
    @ColumnType(column = "modify_date", jdbcType = JdbcType.TIMESTAMP)
    private Date modifyDate;

    /**
     * 删除标记
     */
    @ColumnType(column = "delete_flag", jdbcType = JdbcType.VARCHAR)
    private String deleteFlag;

    // ==================== 装载数据 ====================

    /**
     * 初始化基础数据
     */
    public void init(String userId) {
        // Overwrites any id already set, so calling init on a loaded entity gives it a new key.
        this.id = RandomUtil.snowflakeId();
        this.createBy = userId;
        this.modifyBy = userId;
        // Two separate Date objects are created, so createDate and modifyDate may differ by a
        // millisecond.
        this.createDate = new Date();
        this.modifyDate = new Date();
        this.deleteFlag = DeleteFlag.NOT_DELETED.getValue();
    }

    /**
     * 初始化基础数据
     */
    public void init() {
        this.init("anonymous");
    }

    /**
     * 初始化基础数据
     *
     * @param user user
     */
    public void init(UserInfo user) {
        // A null user or blank id goes through init(), which records "anonymous" as both creator
        // and modifier.
        if (user != null && StringUtil.isNotBlank(user.getId())) {
            this.init(user.getId());
        } else {
            this.init();
        }
    }

    /**
     * 更新基础数据
     */
    public void update(String userId) {
        // deleteFlag is left as it is, so changing it needs setDeleteFlag.
        this.modifyBy = userId;
        this.modifyDate = new Date();
    }

    /**
     * 更新基础数据
     */
    public void update() {
        this.update("anonymous");
    }

    /**
     * 更新基础数据
     *
     * @param user user
     */
    public void update(UserInfo user) {
        // Same fallback as init(UserInfo): without a usable id the modifier becomes "anonymous".
        if (user != null && StringUtil.isNotBlank(user.getId())) {
            this.update(user.getId());
        } else {
            this.update();
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public String getModifyBy() {
        return modifyBy;
    }

    public void setModifyBy(String modifyBy) {
        this.modifyBy = modifyBy;
    }

    public Date getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(Date modifyDate) {
        this.modifyDate = modifyDate;
    }

    public String getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(String deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

}
