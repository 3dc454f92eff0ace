/*
 * Stand-in for JPush's TagAliasCallback (the push service cannot be had here).
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int status, String alias, Set<String> tags);
}
