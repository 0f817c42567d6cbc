/*
 * Empty Serializable base whose fixed serialVersionUID keeps the version id from being computed
 * from the class shape.
 */
package app.core.common.model;

import java.io.Serializable;

/**
 * 数据实体的基类，可序列化
 */
public class BaseModel implements Serializable {
    private static final long serialVersionUID = 1L;
}
