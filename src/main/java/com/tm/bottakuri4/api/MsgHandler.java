/*
 * An Android Handler that keeps a Context the caller can replace through setContext.
 */
package com.tm.bottakuri4.api;

import android.content.Context;
import android.os.Handler;

public class MsgHandler extends Handler {
	private Context m_ctx;

	public MsgHandler(Context ctx) {
		this.m_ctx = ctx;
	}
	
	public Context getContext() {
		return this.m_ctx;
	}

	public void setContext(Context ctx) {
		this.m_ctx = ctx;
	}
}
