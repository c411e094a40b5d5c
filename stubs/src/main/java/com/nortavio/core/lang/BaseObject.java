// Stand-in for the maker's core library, which can't be had: only the members this project calls.
package com.nortavio.core.lang;

import java.io.Serializable;

public abstract class BaseObject implements Serializable {
}
