package com.web.snap.lib;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads an image's width and height from its file header (PNG, GIF or JPEG) without decoding it.
 */
public class SimpleImageInfo {

	int width;
	int height;

	public SimpleImageInfo(File file) throws IOException {
		DataInputStream in = new DataInputStream(new FileInputStream(file));
		try {
			int b1 = in.readUnsignedByte(), b2 = in.readUnsignedByte();
			if (b1 == 0x89 && b2 == 'P') {
				// PNG: signature (8 bytes), IHDR length and type (8 bytes), then width and height.
				in.skipBytes(14);
				width = in.readInt();
				height = in.readInt();
			} else if (b1 == 'G' && b2 == 'I') {
				// GIF: "GIF87a" or "GIF89a", then little-endian width and height.
				in.skipBytes(4);
				width = in.readUnsignedByte() | in.readUnsignedByte() << 8;
				height = in.readUnsignedByte() | in.readUnsignedByte() << 8;
			} else if (b1 == 0xFF && b2 == 0xD8) {
				readJpeg(in);
			} else {
				throw new IOException("Unsupported image type: " + file);
			}
		} finally {
			in.close();
		}
	}

	private void readJpeg(DataInputStream in) throws IOException {
		while (true) {
			int marker = in.readUnsignedShort();
			int length = in.readUnsignedShort();
			// Start-of-frame markers (all of 0xC0 to 0xCF but DHT, JPG and DAC) hold the size.
			if (marker >= 0xFFC0 && marker <= 0xFFCF && marker != 0xFFC4 && marker != 0xFFC8 && marker != 0xFFCC) {
				in.skipBytes(1);
				height = in.readUnsignedShort();
				width = in.readUnsignedShort();
				return;
			}
			in.skipBytes(length - 2);
		}
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
