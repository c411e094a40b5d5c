// Stand-in for the maker's spring library, which can't be had: only the members this project calls.
package com.nortavio.spring.support;

public abstract class AbstractService {
}
