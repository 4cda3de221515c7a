/*
 * Builds a multipart/form-data body by hand over HttpURLConnection: one text part per map entry,
 * then one file part streamed in 8 KB chunks, then the closing boundary. The boundary is random
 * for each request.
 */
package com.ixbenex.bilinmarketseller.network;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * 文件上传: multipart/form-data 的 POST
 */
public class FileUploadUtil {

	/**
	 * Sends the params and the file; true when the server answers 200.
	 */
	public static boolean post(String url, Map<String, String> params, FormFile file) throws Exception {
		String boundary = "----" + UUID.randomUUID().toString();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Each text part is a boundary line, a disposition header, a blank line, the value
				// and a CRLF, all encoded as UTF-8.
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
						+ "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("utf-8"));
			}
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getParameterName()
					+ "\"; filename=\"" + file.getFileName() + "\"\r\nContent-Type: " + file.getContentType()
					+ "\r\n\r\n").getBytes("utf-8"));
			InputStream in = new FileInputStream(file.getFile());
			try {
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
			} finally {
				in.close();
			}
			// The closing boundary ends with two extra dashes, which marks that no more parts
			// follow.
			out.write(("\r\n--" + boundary + "--\r\n").getBytes("utf-8"));
			out.flush();
			// Waits for the reply. Any status other than 200 returns false, while connection and
			// I/O errors throw.
			return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
		} finally {
			out.close();
			conn.disconnect();
		}
	}
}
