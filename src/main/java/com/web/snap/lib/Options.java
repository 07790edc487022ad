/*
 * Holds crawl settings as plain properties. It is also a Watchdog that forwards liveness calls to
 * whichever watchdog is set, which is itself by default.
 */
package com.web.snap.lib;

import com.belrorix.shot.lib.Watchdog;

import java.util.ArrayList;
import java.util.List;

public class Options implements Watchdog{

	Mode mode;
	int maxDepth;
	int maxSize;
	int maxPages;
	long maxTime;
	String baseFileDir;
	/**
	 * setBias stores the caller's list itself, so later changes to that list show here.
	 */
	List<String> bias = new ArrayList<>();
	/**
	 * Starting as this makes stillAlive do nothing until setWatchdog installs another watchdog.
	 */
	Watchdog dog = this;
	
	/**
	 * The five inclusion flags all start true, so every content type is included until a setter
	 * turns it off.
	 */
	boolean images = true;
	boolean videos = true;
	boolean css = true;
	boolean js = true;
	boolean external = true;
	

	public Mode getMode() {
		return mode;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public int getMaxDepth() {
		return maxDepth;
	}

	public void setMaxDepth(int maxDepth) {
		this.maxDepth = maxDepth;
	}

	public int getMaxSize() {
		return maxSize;
	}

	public void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
	}

	public int getMaxPages() {
		return maxPages;
	}

	public void setMaxPages(int maxPages) {
		this.maxPages = maxPages;
	}

	public long getMaxTime() {
		return maxTime;
	}

	public void setMaxTime(long maxTime) {
		this.maxTime = maxTime;
	}

	public String getBaseFileDir() {
		return baseFileDir;
	}

	public void setBaseFileDir(String baseFileDir) {
		this.baseFileDir = baseFileDir;
	}

	public boolean isImages() {
		return images;
	}

	public void setImages(boolean images) {
		this.images = images;
	}

	public boolean isVideos() {
		return videos;
	}

	public void setVideos(boolean videos) {
		this.videos = videos;
	}

	public boolean isCss() {
		return css;
	}

	public void setCss(boolean css) {
		this.css = css;
	}

	public boolean isJs() {
		return js;
	}

	public void setJs(boolean js) {
		this.js = js;
	}

	public boolean isExternal() {
		return external;
	}

	public void setExternal(boolean external) {
		this.external = external;
	}

	public void setBias(List<String> bias) {
		this.bias = bias;
	}
	
	public List<String> getBias(){
		return bias;
	}

	public void setWatchdog(Watchdog dog){
		this.dog = dog;
	}

	/**
	 * Hands the crawler's call on to the watchdog; as its own default watchdog it does nothing.
	 */
	@Override
	public void stillAlive() {
		// Without the identity check, the default watchdog would call itself until the stack
		// overflows.
		if (dog != this) dog.stillAlive();
	}
	
	
}
