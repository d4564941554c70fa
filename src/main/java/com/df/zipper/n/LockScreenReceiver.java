package com.df.zipper.n;

import com.df.zipper.LockscreenSettingActivity;
import com.sybetia.lockscreenlib.AbstractLockScreenReceiver;

public class LockScreenReceiver extends AbstractLockScreenReceiver
{

	@Override
	public Class<?> getLockScreenServiceClass() {
		return LockScreenService.class;
	}

	@Override
	public Class<?> getLockScreenSettingClass() {
		return LockscreenSettingActivity.class;
	}

}
