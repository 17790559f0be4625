package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.view;

/**
 * 图片手势监听
 */

public interface OnGestureListener {

    /**
     * 滑动
     *
     * @param startX    滑动开始的x
     * @param startY    滑动开始的y
     * @param velocityX x方向移动的速度
     * @param velocityY y方向移动的速度
     */
    void onFling(float startX, float startY, float velocityX,
                 float velocityY);

    /**
     * 拖动
     *
     * @param dx x方向移动的距离
     * @param dy y方向移动的距离
     */
    void onDrag(float dx, float dy);

    /**
     * 放大缩小
     *
     * @param scaleFactor 放大缩小的比列
     * @param pivotX      放大缩小中心点x
     * @param pivotY      放大缩小中心点y
     */
    void onScale(float scaleFactor, float pivotX, float pivotY);
}
