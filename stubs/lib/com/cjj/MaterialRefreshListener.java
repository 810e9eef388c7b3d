// Stand-in for com.cjj's MaterialRefreshListener (the material-refresh-layout library): told when a
// MaterialRefreshLayout starts a refresh or a load-more.
package com.cjj;

public abstract class MaterialRefreshListener {

    public abstract void onRefresh(MaterialRefreshLayout materialRefreshLayout);

    public abstract void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout);
}
