/*
 * One page of a paged reply, which PagedListFragment reads.
 */
package app.net.response.bean;

import java.util.List;

/**
 * 分页接口返回的一页数据
 */
public class ListBean<T> {
    public List<T> list;
}
