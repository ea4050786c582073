/*
 * Plain holder for one file to upload: form field, file name, path, content type.
 */
package com.ralreren.commonlib.network;

public class UploadFile {
    public String fieldName;
    public String fileName;
    public String filePath;
    /**
     * 文件的类型,比如image为：image/jpeg,image/png 等,txt为：text/plain,application/octet-stream
     */

    public String contentType;

}
