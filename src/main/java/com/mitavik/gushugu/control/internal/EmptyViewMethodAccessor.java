package com.mitavik.gushugu.control.internal;

import android.view.View;

/**
 * Interface that allows setting the empty view on the encapsulated view
 */
public interface EmptyViewMethodAccessor {

    /**
     * @param emptyView View to be set as the empty view
     */
    public void setEmptyView(View emptyView);

    /**
     * @param emptyView View to be set as the empty view
     */
    public void setEmptyViewInternal(View emptyView);

}
