/*
 * Base for requests whose response is a plain list. The bean type comes from the subclass's
 * generic superclass, resolved through HttpClient.typeOfList.
 */
package app.api.request;

import java.lang.reflect.Type;
import java.util.List;

import app.upload.config.HttpClient;

/**
 * 返回列表数据的请求
 */
public abstract class BaseSettings<T> extends ApiRequest<List<T>> {

    @Override
    public Type getBeanType() {
        Type type = getClass().getGenericSuperclass();
        return HttpClient.getInstance().typeOfList(type);
    }
}
