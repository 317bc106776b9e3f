/*
 * Upload result: the file's public URL, or an error text.
 */
package com.bradaza.gcframework.callback;

/**
 * OSS上传回调
 */
public interface GCOssUploadCallback {
    void onSuccess(String fileUrl);

    void onError(String msg);
}
