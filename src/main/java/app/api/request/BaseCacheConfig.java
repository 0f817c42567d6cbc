/*
 * Base for requests whose response is one page of items. It derives the bean type from the
 * subclass's generic superclass via HttpClient.typeOfNested, and it stores paging values as
 * strings in the inherited params.
 */
package app.api.request;

import java.lang.reflect.Type;

import app.net.response.bean.ListBean;
import app.upload.config.HttpClient;

/**
 * 返回分页数据的请求
 */
public abstract class BaseCacheConfig<T> extends ApiRequest<ListBean<T>> {

    @Override
    public Type getBeanType() {
        Type type = getClass().getGenericSuperclass();
        return HttpClient.getInstance().typeOfNested(type);
    }

    public void setPage(int page) {
        params.page = String.valueOf(page);
    }

    public void setPageSize(int pageSize) {
        params.pageSize = String.valueOf(pageSize);
    }
}
