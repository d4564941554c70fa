package com.df.zipper.n;

import com.sybetia.lockscreenlib.AbstractLockScreenService;

public class LockScreenService extends AbstractLockScreenService
{

	@Override
	public Class<?> getLockScreenActivityClass() {
		return LockScreenActivity.class;
	}
}
