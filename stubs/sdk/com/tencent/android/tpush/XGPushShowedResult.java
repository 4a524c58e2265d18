/*
 * Stand-in for the Tencent XG push SDK (a push service): a notification the SDK showed.
 */
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
