/*
 * Builds QR code bitmaps from text, optionally with a logo scaled into the centre, and reads QR
 * content back from an image file. Encoding turns a zxing bit matrix into an opaque
 * black-and-white ARGB pixel array and then hands the bitmap to overlayLogo. Decoding loads a
 * downsampled bitmap and runs two zxing passes. The first is a multi-format pass over luminance
 * built by bitmapToYuv. The second is a QR-only pass over BitmapLuminanceSource with a UTF-8 hint,
 * and only its result is returned. All methods are static and keep no state between calls.
 */
package com.ellelio.business.qrcode.zxing.codec;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.Log;

import com.ellelio.browser.utils.LogUtil;
import com.ellelio.business.qrcode.zxing.decoding.BitmapLuminanceSource;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Hashtable;

/**
 * 二维码zxing解码工具，用于zxing解码获取二维码字符串和二维码生成工具类
 */
public final class QrCodeUtils {

	private static final int DEFAULT_WIDTH = 320;
	private static final int DEFAULT_HEIGHT = 320;

	/**
	 * 将二维码图片和logo图片合成 ,logo 可为空
	 */
	private static Bitmap overlayLogo(Bitmap qrcode, Bitmap logo) {
		// A null QR code gives null, while a null logo returns the QR code itself, not a copy.
		if (qrcode == null) {
			return null;
		}
		if (logo == null) {
			return qrcode;
		}
		int qrcodeWidth = qrcode.getWidth();
		int qrcodeHeight = qrcode.getHeight();
		int logoWidth = logo.getWidth();
		int logoHeight = logo.getHeight();
		// A zero-sized QR code gives null, but a zero-sized logo just skips the overlay.
		if (qrcodeWidth == 0 || qrcodeHeight == 0) {
			return null;
		}
		if (logoWidth == 0 || logoHeight == 0) {
			return qrcode;
		}
		// logo图片缩小的比率 , logo的宽度占二维码宽度20%，目前固定了
		float ratio = qrcodeWidth * 1.0f / 5 / logoWidth;
		// 在二维码图片的上层创建一个图片
		Bitmap bitmap = Bitmap.createBitmap(qrcodeWidth, qrcodeHeight, Bitmap.Config.ARGB_8888);
		try {
			Canvas canvas = new Canvas(bitmap);
			canvas.drawBitmap(qrcode, 0, 0, null);
			// Scaling about the centre keeps the logo centred. With a 320 px QR code and a 100 px
			// logo, ratio is 320/5/100 = 0.64. The logo is drawn at x 110..210 and shrinks about x
			// 160 to x 128..192, which is 64 px wide, a fifth of the code.
			canvas.scale(ratio, ratio, qrcodeWidth / 2, qrcodeHeight / 2);
			canvas.drawBitmap(logo, (qrcodeWidth - logoWidth) / 2, (qrcodeHeight - logoHeight) / 2, null);
			canvas.save();
			canvas.restore();
		} catch (Exception e) {
			// Any drawing failure discards the partial bitmap, so the caller receives null.
			bitmap = null;
			e.getStackTrace();
		}

		return bitmap;
	}

	/**
	 * 生成二维码，logo 可选
	 * 
	 * @param text
	 *            二维码内容
	 * @param width
	 *            二维码图片宽度
	 * @param height
	 *            二维码图片高度
	 * @param logo
	 *            logo图片
	 */
	public static Bitmap encodeQrCode(String text, int width, int height, Bitmap logo) {
		Bitmap retBmp = null;
		try {
			// Null or empty text returns null before any encoding is attempted.
			if (text == null || "".equals(text) || text.length() < 1) {
				return null;
			}
			// 设置二维码编码时参数
			Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");// 指定字符编码为utf-8

			// 生成二维码矩阵信息
			BitMatrix bitMatrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
			int resWidth = width;
			int resHeight = height;
			// Pixels are row-major with index y * width + x. Set modules become opaque black and
			// the rest opaque white.
			int[] pixels = new int[resWidth * resHeight];
			for (int y = 0; y < resHeight; y++) {
				for (int x = 0; x < resWidth; x++) {
					if (bitMatrix.get(x, y)) {
						pixels[y * resWidth + x] = 0xff000000;
					} else {
						pixels[y * resWidth + x] = 0xffffffff;
					}
				}
			}
			// 生成二维码图片，ARGB_8888
			retBmp = Bitmap.createBitmap(resWidth, resHeight, Bitmap.Config.ARGB_8888);
			retBmp.setPixels(pixels, 0, resWidth, 0, 0, resWidth, resHeight);

			// overlayLogo can return null, so with a logo the result may be null even after
			// encoding succeeded.
			if (logo != null) {
				// 将二维码与logo拼接。
				retBmp = overlayLogo(retBmp, logo);
			}
		} catch (WriterException e) {
			// If encoding throws, retBmp is still null and null is returned.
			LogUtil.logException(e);
		}

		return retBmp;
	}

	/**
	 * If every character fits ISO-8859-1, the string is treated as raw bytes: it is re-encoded to
	 * ISO-8859-1 and decoded as GB2312. Otherwise it is returned unchanged. An
	 * UnsupportedEncodingException leaves the empty string as the result.
	 */
	public static String fixCharset(String stringExtra) {
		// 修复[ISO-8859-1]的中文乱码
		String text = "";
		try {
			if (Charset.forName("ISO-8859-1").newEncoder().canEncode(stringExtra)) {
				text = new String(stringExtra.getBytes("ISO-8859-1"), "GB2312");
				Log.i("1234      ISO8859-1", text);

			} else {
				text = stringExtra;
				Log.i("1234      stringExtra", text);
			}
		} catch (UnsupportedEncodingException e) {
			LogUtil.logException(e);
		}
		return text;
	}

	/**
	 * 将位图转换为YUV420SP大小的图像数据，仅填充Y(亮度)分量，UV部分保持为0
	 */
	public static byte[] bitmapToYuv(Bitmap bmp) {
		// Alpha is ignored; only the RGB bytes of each pixel feed the luma formula.
		int I = bmp.getWidth();
		int J = bmp.getHeight();
		int[] P = new int[I * J];
		bmp.getPixels(P, 0, I, 0, 0, I, J);
		// The array has width*height*3/2 bytes. The first width*height hold luma and the rest stay
		// zero.
		byte[] yuvData = new byte[P.length * 3 / 2];
		int newY = 0;
		int newU = 0;
		int newV = 0;
		for (int j = 0; j < J; j++)
			for (int i = 0; i < I; i++) {
				int p = P[j * I + i];
				int R = (p >> 16) & 0x000000ff;
				int G = (p >> 8) & 0x000000ff;
				int B = p & 0x000000ff;
				// Integer BT.601 luma. White (255,255,255) gives (56100+128)>>8 = 219, plus 16 =
				// 235. Black gives 0 + 16 = 16.
				newY = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
				newU = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
				newV = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;
				// Clamps luma to 16..255 before narrowing it to a byte.
				yuvData[j * I + i] = (byte) ((newY < 16) ? 16 : ((newY > 255) ? 255 : newY));
			}
		return yuvData;
	}

	/**
	 * 二维码信息读取函数 ，zxing
	 * 
	 * @param picPath
	 *            图片路径
	 */
	public static Result decodeFromFile(String picPath) {
		// An empty or null path returns null without touching the file system.
		if (TextUtils.isEmpty(picPath))
			return null;
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
		// 获取到待解析的图片
		BitmapFactory.Options options = new BitmapFactory.Options();
		// 如果我们把inJustDecodeBounds设为true，那么BitmapFactory.decodeFile(String
		// path,
		// Options opt)
		// 并不会真的返回一个Bitmap给你，它仅仅会把它的宽，高取回来给你
		options.inJustDecodeBounds = true;
		// This bounds-only pass fills outWidth and outHeight without allocating pixels.
		BitmapFactory.decodeFile(picPath, options);
		// inJustDecodeBounds设为true时将不为图片分配内存，这里改回false以真正解码
		options.inJustDecodeBounds = false;
		// Downsamples toward about 200 px tall. A 1000 px image gives 5; a 150 px image gives 0,
		// which becomes 1 below.
		int sampleSize = (int) (options.outHeight / (float) 200);
		// 即两者中谁大返回谁
		if (sampleSize <= 0)
			sampleSize = 1;
		options.inSampleSize = sampleSize;
		Bitmap scanBitmap = BitmapFactory.decodeFile(picPath, options);
		// An unreadable or non-image file yields null here.
		if (scanBitmap == null)
			return null;

		// 将图片转换成YUV亮度数据源
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(bitmapToYuv(scanBitmap), scanBitmap.getWidth(),
				scanBitmap.getHeight(), 0, 0, scanBitmap.getWidth(), scanBitmap.getHeight(), false);
		BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(source));
		// 解码图片
		MultiFormatReader multiFormatReader = new MultiFormatReader();
		Result result1 = null;
		try {
			// This multi-format result is only logged; a NotFoundException is logged and decoding
			// carries on.
			result1 = multiFormatReader.decode(bitmap1);
			Log.i("123content", result1.getText());
		} catch (NotFoundException e) {
			LogUtil.logException(e);
		}

		Result result = null;
		// The second pass reads the same bitmap directly, restricted to QR codes with the UTF-8
		// hint.
		BitmapLuminanceSource bitmapSource = new BitmapLuminanceSource(scanBitmap);
		BinaryBitmap bitmap2 = new BinaryBitmap(new HybridBinarizer(bitmapSource));
		QRCodeReader reader = new QRCodeReader();

		try {
			// Only this pass's result is returned; each of the three decode failures falls through
			// to null.
			result = reader.decode(bitmap2, hints);
			return result;
		} catch (NotFoundException e) {
			LogUtil.logException(e);
		} catch (ChecksumException e) {
			LogUtil.logException(e);
		} catch (FormatException e) {
			LogUtil.logException(e);
		}
		return null;

	}

}
