/* Replacement for BaseRecyclerViewAdapterHelper 2.x (not served): an item that names its view type. */
package com.chad.library.adapter.base.entity;

/**
 * Replacement for BaseRecyclerViewAdapterHelper 2.x (not served): a list item that names its own
 * view type, read by BaseMultiItemQuickAdapter.
 */
public interface MultiItemEntity {
    int getItemType();
}
