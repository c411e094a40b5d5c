// Stand-in for the maker's core library, which can't be had: only the members this project calls.
package com.nortavio.core.base.lang.function;

@FunctionalInterface
public interface NoArgsVoidFunction {

    void call() throws Throwable;
}
