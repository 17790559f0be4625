// Stand-in for LRecyclerView (jdsjlzx): the pull to refresh listener.
package com.github.jdsjlzx.interfaces;

public interface OnRefreshListener {
    void onRefresh();
}
