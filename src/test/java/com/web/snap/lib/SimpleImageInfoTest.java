/*
 * Checks that SimpleImageInfo reads width and height from PNG, GIF and JPEG files written by
 * ImageIO, and that it rejects a file that is not an image.
 */
package com.web.snap.lib;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import javax.imageio.ImageIO;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SimpleImageInfoTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void sizeFromPngGifJpegHeadersAndIOExceptionForNonImage() throws Exception {
		String[] formats = { "png", "gif", "jpg" };
		for (int i = 0; i < 3; i++) {
			File f = tmp.newFile();
			// Sizes differ per format, 300x5, 301x6 and 302x7, so swapped dimensions or a stale
			// result would show.
			assertTrue(ImageIO.write(new BufferedImage(300 + i, 5 + i, BufferedImage.TYPE_INT_RGB), formats[i], f));
			SimpleImageInfo info = new SimpleImageInfo(f);
			assertEquals(formats[i], 300 + i, info.getWidth());
			assertEquals(formats[i], 5 + i, info.getHeight());
		}
		File text = tmp.newFile();
		Files.write(text.toPath(), "<html>".getBytes());
		// Five bytes of HTML match no image header, so the constructor must throw IOException.
		assertThrows(IOException.class, () -> new SimpleImageInfo(text));
	}
}
