/*
 * Six content categories for links: CSS, HTML, IMAGE, VIDEO, JS and INVALID.
 */
package com.web.snap.lib;

public enum FileType {
	CSS, HTML, IMAGE, VIDEO, JS , INVALID;
}
