// Stand-in for the maker's core library, which can't be had: only the members this project calls.
package com.nortavio.core.lang;

public class UserInfo extends BaseObject {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
