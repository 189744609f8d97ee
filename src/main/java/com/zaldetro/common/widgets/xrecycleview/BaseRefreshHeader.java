package com.zaldetro.common.widgets.xrecycleview;

//header view should be implements this interface.
interface BaseRefreshHeader {
    //normal status
    public static final int STATE_NORMAL = 0;
    //pulling
    public static final int STATE_RELEASE_TO_REFRESH = 1;
    //refreshing
    public static final int STATE_REFRESHING = 2;
    //done
    public static final int STATE_DONE = 3;


    /**
     * call when moving.
     *
     * @param delta moving offset
     */
    public void onMove(float delta);


    /**
     * @return if true means you have touched the trigger point.
     */
    public boolean releaseAction();


    /**
     * call when refresh complation.
     */
    public void refreshComplate();



}
