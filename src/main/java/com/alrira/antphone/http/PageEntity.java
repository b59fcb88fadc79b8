/*
 * One page of a list reply: the items, the number of pages, how many items are still left on the
 * server after this page, and the stored file's address for uploads that answer with a list.
 */
package com.alrira.antphone.http;

import java.util.List;

public class PageEntity<T> {
    public List<T> data;
    public int pageCount;
    public int left;
    public String url;
}
