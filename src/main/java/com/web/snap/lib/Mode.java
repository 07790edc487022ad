package com.web.snap.lib;

public enum Mode {
	RUNNER, PREVIEW, LOCAL;
}
