/*
 * Bundles what the file part of an upload needs: the form field name, the file name sent to the
 * server, the local File whose bytes are read, and the part's Content-Type. FileUploadUtil reads
 * all four.
 */
package com.ixbenex.bilinmarketseller.network;

import java.io.File;

/**
 * multipart/form-data 表单中的一个文件
 */
public class FormFile {
	private final String fileName;
	private final File file;
	private final String parameterName;
	private final String contentType;

	public FormFile(String fileName, File file, String parameterName, String contentType) {
		this.fileName = fileName;
		this.file = file;
		this.parameterName = parameterName;
		this.contentType = contentType;
	}

	public String getFileName() {
		return fileName;
	}

	public File getFile() {
		return file;
	}

	public String getParameterName() {
		return parameterName;
	}

	public String getContentType() {
		return contentType;
	}
}
