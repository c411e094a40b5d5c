// Stand-in for the maker's core library, which can't be had: only the members this project calls.
package com.nortavio.core.lang;

import java.util.List;

/**
 * A query of the rows a user may see, joined to the original rows on the condition fields.
 */
public class PermissionQuery extends BaseObject {

    private String tmpTableSql;
    private List<String> conditionFieldList;

    public String getTmpTableSql() {
        return tmpTableSql;
    }

    public void setTmpTableSql(String tmpTableSql) {
        this.tmpTableSql = tmpTableSql;
    }

    public List<String> getConditionFieldList() {
        return conditionFieldList;
    }

    public void setConditionFieldList(List<String> conditionFieldList) {
        this.conditionFieldList = conditionFieldList;
    }
}
