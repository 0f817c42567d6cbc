package app.lib.core.model.base;

/**
 * The view of a pager presenter.
 */
public interface PagerModel extends BaseModel {
}
