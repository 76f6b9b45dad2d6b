/*
 * Holds the arguments for one hprof crop-and-upload step so that it can run later as a Kotlin
 * Function0. invoke passes the processor first, then the file, cache info, both scales and the
 * timeout, unchanged, to UploadCropHprofStepProcessor.uploadAndReportFinish, and returns that
 * call's result.
 */
package com.renvozo.library.appcia.crash.memory;

import com.renvozo.library.appcia.crash.bean.MtCropHprofCacheInfoBean;

import java.io.File;

import kotlin.jvm.functions.Function0;

public final class HprofCropCallable implements Function0 {
	public final UploadCropHprofStepProcessor processor;
	public final File hprofFile;
	public final MtCropHprofCacheInfoBean cacheInfo;
	/**
	 * No range check is made here; minScale and maxScale reach the processor exactly as given.
	 */
	public final float minScale;
	public final float maxScale;
	public final long timeoutMillis;
	
	public HprofCropCallable(final UploadCropHprofStepProcessor processor,
							 final File hprofFile,
							 final MtCropHprofCacheInfoBean cacheInfo,
							 final float minScale,
							 final float maxScale,
							 final long timeoutMillis) {
		this.processor = processor;
		this.hprofFile = hprofFile;
		this.cacheInfo = cacheInfo;
		this.minScale = minScale;
		this.maxScale = maxScale;
		this.timeoutMillis = timeoutMillis;
	}
	
	@Override public final Object invoke() {
		UploadCropHprofStepProcessor p = this.processor;
		File file = this.hprofFile;
		MtCropHprofCacheInfoBean info = this.cacheInfo;
		float minScale = this.minScale;
		float maxScale = this.maxScale;
		// The locals must keep this order because it matches the parameter order of
		// uploadAndReportFinish.
		long timeout = this.timeoutMillis;
		return UploadCropHprofStepProcessor.uploadAndReportFinish(p, file, info, minScale, maxScale, timeout);
	}
}
