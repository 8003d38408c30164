// Stand-in for the JPush SDK's tag/alias callback (JPush is not served on Maven Central; a push service).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int code, String alias, Set<String> tags);
}
