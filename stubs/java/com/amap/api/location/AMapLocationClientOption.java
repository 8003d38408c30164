// Stand-in for AMap's location options: the real location SDK isn't served on Maven Central.
package com.amap.api.location;

public class AMapLocationClientOption {

    /** Hight_Accuracy: GPS 和网络 */
    public enum AMapLocationMode {
        Hight_Accuracy
    }

    private long interval = 2000;
    private boolean onceLocation;

    /** 只有一种模式：GPS 和网络都用 */
    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    /** 连续定位时两次结果的间隔（毫秒） */
    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    /** true 时只定位一次：得到结果或超时后停止 */
    public AMapLocationClientOption setOnceLocation(boolean once) {
        onceLocation = once;
        return this;
    }

    public boolean isOnceLocation() {
        return onceLocation;
    }
}
