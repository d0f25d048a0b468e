// Stand-in for OkGo's CacheMode (com.lzy.net:okgo, not served): the replacement keeps no cache,
// so NO_CACHE, the mode the project asks for, is the only one.
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
