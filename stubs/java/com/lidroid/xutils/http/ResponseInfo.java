// A small working replacement of xUtils 2's ResponseInfo (not served by any registry).
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    public T result;
}
