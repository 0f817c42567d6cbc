/*
 * Holds query parameters that fastjson serializes under the JSONField names, so pageSize is
 * written as page_size; xApiHost defaults to 1, page and pageSize to empty strings, and apiKey to
 * a fixed decoded value.
 */
package app.upload.config;

import com.alibaba.fastjson.annotation.JSONField;

import app.core.common.StringDecoder;

public class ToolQuery {

    @JSONField(name = "categoryId")
    public String categoryId;

    @JSONField(name = "toolId")
    public String toolId;

    @JSONField(name = "searchValue")
    public String searchValue;

    @JSONField(name = "id")
    public String id;

    @JSONField(name = "modulePath")
    public String modulePath;

    @JSONField(name = "apiKey")
    public String apiKey = StringDecoder.decode(new byte[]{}, new byte[]{});

    @JSONField(name = "xApiHost")
    public int xApiHost = 1;

    @JSONField(name = "page")
    public String page = "";

    @JSONField(name = "page_size")
    public String pageSize = "";

}
