// Stand-in for the Baidu location client (not served on Maven Central); the Baidu branch is dead in this build.
package com.baidu.location;

public class LocationClient {

    public void setLocOption(LocationClientOption option) {
    }
}
