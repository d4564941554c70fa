/*
 * Single-method callback; implementers supply onUnlock for whoever calls it.
 */
package com.sybetia.lockscreenlib;

public interface LockScreenListener {
	public void onUnlock();
}
