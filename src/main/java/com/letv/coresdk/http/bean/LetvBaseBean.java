package com.letv.coresdk.http.bean;

/**
 * A bean that a LetvHttpAsyncRequest parses from its response and hands to its TaskCallBack.
 */
public interface LetvBaseBean {
}
