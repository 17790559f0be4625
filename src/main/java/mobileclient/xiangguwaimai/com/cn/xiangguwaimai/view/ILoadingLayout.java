/*
 * Contract for a pull-to-refresh loading view: it holds one State, receives pull progress through
 * onPull(scale) and reports its content size, from NONE through pulling and REFRESHING to
 * NO_MORE_DATA.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.view;

public interface ILoadingLayout {

    public enum State {
        /**
         * 初始状态
         */
        NONE,
        /**
         * 出空空白状态
         */
        RESET,
        /**
         * 下拉开始刷新的状态
         */
        PULL_TO_REFRESH,
        /**
         * 释放开始执行onRefresh调用
         */
        RELEASE_TO_REFRESH,
        /**
         * 正在刷新
         */
        REFRESHING,
        /**
         * 正在加载更多---已经弃用
         */
        @Deprecated
        LOADING,
        /**
         * 没有更多数据了
         */
        NO_MORE_DATA
    }

    public abstract State getState();

    public abstract void setState(State state);

    public abstract void onPull(float scale);

    public abstract int getContentSize();

}
