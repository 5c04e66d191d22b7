package com.seltetor.utils;

import android.content.Context;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files in the app's own files directory (shared through the app's FileProvider).
 */
public class FileUtils {

	/**
	 * Decodes a data URL (data:<mime>;base64,<data>), writes it to a file in the app's files
	 * directory named after its type (a vCard becomes a .vcf), and returns the file's path.
	 */
	public static String createAndSaveFileFromBase64Url(Context context, String dataUrl) throws IOException {
		int comma = dataUrl.indexOf(',');
		String header = dataUrl.substring("data:".length(), comma);
		String mimeType = header.split(";")[0];
		byte[] data = Base64.decode(dataUrl.substring(comma + 1), Base64.DEFAULT);

		String extension;
		if (mimeType.contains("vcard")) {
			extension = "vcf";
		} else {
			extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
			if (extension == null) {
				extension = "bin";
			}
		}

		File file = new File(context.getFilesDir(), "file." + extension);
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
		return file.getAbsolutePath();
	}
}
