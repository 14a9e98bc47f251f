/*
 * Subclasses UnityPlayerNativeActivity without adding or overriding any members.
 */
package com.sytera.tropicaltrip;

public class UnityPlayerActivity extends UnityPlayerNativeActivity {
}
