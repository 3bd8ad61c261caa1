// Stand-in for the Tencent XG push SDK's notification-shown result.
package com.tencent.android.tpush;

/**
 * Has no fields, unlike the real SDK's class, which carries the shown message's title and content.
 */
public class XGPushShowedResult {
}
