/*
 * Decodes a whole GIF held in memory into full-size ARGB bitmaps, one per image, each with its
 * delay. decode walks the blocks in order. Graphic control extensions set delay, transparency and
 * disposal for the next image. Each image is expanded by lzw and painted by frame onto a shared
 * canvas. Every frame is a snapshot of that canvas, so later frames build on earlier ones. Reading
 * past the end throws, and read reports it as a format error.
 */
package com.bravelio.szt.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * GIF 解码：逐帧解出图片和延时（GIF87a/89a，LZW 解压，支持隔行和透明色）
 */
public class GifHelper {

	/** 一帧：图片和延时（毫秒） */
	public static class GifFrame extends com.bravelio.szt.gif.GifFrame {
		public GifFrame(Bitmap im, int del) {
			super(im, del);
		}
	}

	public static final int STATUS_OK = 0;
	public static final int STATUS_FORMAT_ERROR = 1;

	private byte[] data;
	private int pos;
	private int width, height;
	private int[] globalColors;
	private int background;
	private int[] canvas;
	private final List<GifFrame> frames = new ArrayList<GifFrame>();

	/**
	 * 读入整个 GIF，返回 STATUS_OK 或 STATUS_FORMAT_ERROR
	 */
	public int read(InputStream is) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = is.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			data = out.toByteArray();
			is.close();
			return decode();
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			return STATUS_FORMAT_ERROR;
		}
	}

	public GifFrame[] getFrames() {
		return frames.toArray(new GifFrame[frames.size()]);
	}

	private int decode() {
		// Only the "GIF" signature is checked; starting at offset 6 skips the version bytes.
		if (data.length < 13 || !new String(data, 0, 3).equals("GIF")) {
			return STATUS_FORMAT_ERROR;
		}
		pos = 6;
		width = u16();
		height = u16();
		int flags = u8();
		int bgIndex = u8();
		u8();
		if ((flags & 0x80) != 0) {
			// The palette holds 2 to the power (low three bits + 1) colors: bits 7 give 256
			// colors, bits 0 give 2.
			globalColors = colors(2 << (flags & 7));
			background = bgIndex < globalColors.length ? globalColors[bgIndex] : 0;
		}
		canvas = new int[width * height];
		int delay = 0, transparent = -1, dispose = 0;
		while (pos < data.length) {
			int code = u8();
			// 0x3B is the GIF trailer, 0x21 an extension introducer and 0x2C an image descriptor;
			// any other byte ends decoding with an error.
			if (code == 0x3B) {
				break;
			} else if (code == 0x21) {
				int label = u8();
				// Delay is stored in hundredths of a second, so 10 becomes 100 ms. Transparency
				// and disposal reset after the next image, but the delay carries over until
				// another extension sets it.
				if (label == 0xF9) {
					u8();
					int packed = u8();
					delay = u16() * 10;
					int t = u8();
					transparent = (packed & 1) != 0 ? t : -1;
					dispose = (packed >> 2) & 7;
					u8();
				} else {
					skipBlocks();
				}
			} else if (code == 0x2C) {
				frame(delay, transparent, dispose);
				transparent = -1;
				dispose = 0;
			} else {
				return STATUS_FORMAT_ERROR;
			}
		}
		return frames.isEmpty() ? STATUS_FORMAT_ERROR : STATUS_OK;
	}

	private void frame(int delay, int transparent, int dispose) {
		int x0 = u16(), y0 = u16(), w = u16(), h = u16();
		int flags = u8();
		int[] colors = (flags & 0x80) != 0 ? colors(2 << (flags & 7)) : globalColors;
		byte[] pixels = lzw(w * h);
		int[] before = canvas.clone();
		boolean interlaced = (flags & 0x40) != 0;
		// Interlaced rows arrive in four passes, e.g. for h = 5 the stored rows go to rows 0, 4,
		// 2, 1, 3; passes whose first row is beyond h are skipped.
		int[] passStart = { 0, 4, 2, 1 }, passStep = { 8, 8, 4, 2 };
		int pass = 0, line = 0;
		for (int i = 0; i < h; i++) {
			int row = i;
			if (interlaced) {
				while (line >= h) {
					pass++;
					line = passStart[pass];
				}
				row = line;
				line += passStep[pass];
			}
			for (int j = 0; j < w; j++) {
				int index = pixels[i * w + j] & 0xFF;
				int x = x0 + j, y = y0 + row;
				// Transparent pixels keep what is on the canvas; pixels off the screen or past the
				// palette are dropped.
				if (index != transparent && x < width && y < height && colors != null && index < colors.length) {
					canvas[y * width + x] = colors[index];
				}
			}
		}
		frames.add(new GifFrame(Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888), delay));
		if (dispose == 2) {
			for (int y = y0; y < Math.min(height, y0 + h); y++) {
				for (int x = x0; x < Math.min(width, x0 + w); x++) {
					// Disposal 2 clears the image's area after the snapshot, to transparent if a
					// transparent index was set, otherwise to the background; disposal 3 restores
					// the copy taken before painting.
					canvas[y * width + x] = transparent >= 0 ? 0 : background;
				}
			}
		} else if (dispose == 3) {
			canvas = before;
		}
	}

	/** LZW 解压一帧的颜色索引 */
	private byte[] lzw(int count) {
		// Minimum size 8 gives clear code 256, end code 257, first free entry 258 and 9-bit codes.
		int minSize = u8();
		int clear = 1 << minSize, end = clear + 1;
		short[] prefix = new short[4096];
		byte[] suffix = new byte[4096];
		byte[] stack = new byte[4097];
		byte[] out = new byte[count];
		for (int i = 0; i < clear; i++) {
			suffix[i] = (byte) i;
		}
		int size = minSize + 1, next = end + 1, old = -1, first = 0, n = 0;
		int bits = 0, nbits = 0, block = 0;
		while (n < count) {
			// Bits come from length-prefixed sub-blocks, low bit first; a zero-length block ends
			// the data early.
			while (nbits < size) {
				if (block == 0) {
					block = u8();
					if (block == 0) {
						return out;
					}
				}
				bits |= u8() << nbits;
				nbits += 8;
				block--;
			}
			int code = bits & ((1 << size) - 1);
			bits >>= size;
			nbits -= size;
			if (code == clear) {
				size = minSize + 1;
				next = end + 1;
				old = -1;
				continue;
			}
			if (code == end) {
				break;
			}
			if (old == -1) {
				out[n++] = suffix[code];
				old = first = code;
				continue;
			}
			int in = code, top = 0;
			// A code not yet in the table means the previous string plus its own first byte.
			if (code >= next) {
				stack[top++] = (byte) first;
				code = old;
			}
			while (code >= clear) {
				stack[top++] = suffix[code];
				code = prefix[code];
			}
			first = suffix[code] & 0xFF;
			stack[top++] = (byte) first;
			// The code width grows when the next free code reaches its limit, up to 12 bits; the
			// table stops growing at 4096 entries.
			if (next < 4096) {
				prefix[next] = (short) old;
				suffix[next] = (byte) first;
				next++;
				if (next == (1 << size) && size < 12) {
					size++;
				}
			}
			old = in;
			while (top > 0 && n < count) {
				out[n++] = stack[--top];
			}
		}
		// Skips the rest of the data so decode resumes at the next block.
		pos += block;
		skipBlocks();
		return out;
	}

	private int[] colors(int count) {
		int[] c = new int[count];
		for (int i = 0; i < count; i++) {
			c[i] = 0xFF000000 | (u8() << 16) | (u8() << 8) | u8();
		}
		return c;
	}

	private void skipBlocks() {
		for (int size; pos < data.length && (size = u8()) > 0;) {
			pos += size;
		}
	}

	private int u8() {
		return data[pos++] & 0xFF;
	}

	private int u16() {
		// Little-endian: bytes 0x10 0x01 give 272.
		return u8() | (u8() << 8);
	}
}
