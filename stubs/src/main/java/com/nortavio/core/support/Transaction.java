// Stand-in for the maker's core library, which can't be had: only the members this project calls.
package com.nortavio.core.support;

/**
 * Opens transactions on the named data sources; the handle open returns goes to commit or rollback.
 */
public interface Transaction {

    Object open(String... alias);

    void commit(Object status);

    void rollback(Object status);
}
