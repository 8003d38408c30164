// Stand-in for the Baidu location SDK's listener (not served on Maven Central); the Baidu branch is dead in this build.
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
