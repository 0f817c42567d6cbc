/*
 * Plain serializable model whose public fields are set directly.
 */
package app.gallery.main.bean;

import app.core.common.model.BaseModel;

/**
 * 礼包分类：编号和名称
 */
public class GiftCategory extends BaseModel {
    public int id;

    public String name;
}
