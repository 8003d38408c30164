// Stand-in for the Baidu location client's options (not served on Maven Central); the Baidu branch is dead in this build.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    public void setLocationMode(LocationMode locationMode) {
    }

    public void setOnceLocation(boolean onceLocation) {
    }
}
