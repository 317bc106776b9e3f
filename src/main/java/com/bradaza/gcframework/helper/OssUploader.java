/*
 * Uploads a local file to an OSS bucket, then confirms it with a HEAD request on the same object
 * and reports either the CDN URL or an error to a GCOssUploadCallback. The shared instance holds a
 * client built from the encrypted ossConfig carried by the SDK config bean; each upload call
 * forwards to a fresh per-upload object that shares that client and config but keeps its own
 * callback, object name, request and retry count. Control runs upload, then asyncPutObject, then
 * putCallback, then asyncHeadObject, then headCallback, which succeeds, re-puts once, or reports
 * an error.
 */
package com.bradaza.gcframework.helper;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.OSSUtils;
import com.alibaba.sdk.android.oss.model.HeadObjectRequest;
import com.alibaba.sdk.android.oss.model.HeadObjectResult;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.bradaza.gcframework.callback.GCOssUploadCallback;
import com.bradaza.gcframework.config.ConfigConstants;
import com.bradaza.gcframework.config.ConfigKeys;
import com.bradaza.gcframework.config.ConfigManager;
import com.bradaza.gcframework.config.ErrorCodes;
import com.bradaza.gcframework.global.GCGlobalConfig;
import com.bradaza.gcframework.utils.ConfigCrypto;
import com.bradaza.gcframework.utils.GCLogUtil;
import com.bradaza.gcframework.utils.MessageFormatter;
import com.google.gson.JsonObject;

/**
 * 阿里OSS客户端上传工具类
 */

public class OssUploader {
    /**
     * Replaced by getInstance whenever it has no client, so a config that arrives later is picked
     * up on the next call.
     */
    protected static OssUploader instance = null;
    /**
     * Stays null when no ossConfig was available at construction; upload then reports
     * OSS_NOT_INITIALIZED_MSG instead of sending anything.
     */
    private OSSClient ossClient;
    private PutObjectRequest putRequest;
    private String objectName;
    /**
     * fileUrl, uploadCallback and retryCount, together with objectName and putRequest, belong to
     * one upload and are read later by the put and head callbacks.
     */
    String fileUrl;
    JsonObject ossConfig;
    GCOssUploadCallback uploadCallback;
    int retryCount = 0;

    public static OssUploader getInstance() {
        //还没有ossConfig时不留下空客户端，等配置到了再建
        if (instance == null || instance.ossClient == null) {
            instance = new OssUploader();
        }
        return instance;
    }

    //构造方法初始化阿里OSS客户端
    OssUploader() {

        // Both the config bean and a non-empty ossConfig string are required; otherwise ossClient
        // and ossConfig stay null.
        if (GCGlobalConfig.getInstance().getGCSdkConfigBean() != null &&
               GCGlobalConfig.getInstance().getGCSdkConfigBean().getOssConfig().length() > 0) {
            //sdk初始化时,服务端返回的ossConfig信息
            String ossConfigString = GCGlobalConfig.getInstance().getGCSdkConfigBean().getOssConfig();
            //解密
            String ossConfigJson = ConfigCrypto.decrypt(ConfigConstants.OSS_CONFIG_KEY, ossConfigString);
            //把解密后的json字符串转成JsonObject
            ossConfig = GsonHolder.getGson().fromJson(ossConfigJson, JsonObject.class);

            //自签名模式的凭证提供者
            OSSCustomSignerCredentialProvider credentialProvider = new OSSCustomSignerCredentialProvider() {
                @Override
                public String signContent(String content) {
                    // Each request is signed locally with the key id and secret read from the
                    // decrypted config at sign time, so the config must contain ossKeyId and
                    // ossKeySecret.
                    return OSSUtils.sign(ossConfig.get("ossKeyId").getAsString(), ossConfig.get("ossKeySecret").getAsString(), content);
                }
            };

            // Needs a current activity context and the ossEndpoint key; the application context is
            // passed so the client is tied to the application rather than to that activity.
            ossClient = new OSSClient(GCGlobalConfig.getInstance().getActivityContext().getApplicationContext(), ossConfig.get("ossEndpoint").getAsString(), credentialProvider);
        }
    }

    //单次上传用的对象，共用已建好的客户端和配置
    private OssUploader(OSSClient ossClient, JsonObject ossConfig) {
        // Skips decryption and client creation by reusing the shared instance's already built
        // objects.
        this.ossClient = ossClient;
        this.ossConfig = ossConfig;
    }

    /**
     * 上传文件到阿里OSS
     *
     * @param filePathName 文件的本地路径加文件名
     * @param fileName     上传到OSS上的文件名
     * @param callback     上传回调接口
     */
    public void upload(String filePathName, String fileName, GCOssUploadCallback callback) {
        // Only the shared instance forwards; the new per-upload object fails the identity check
        // and runs the code below, so forwarding happens exactly once.
        if (this == instance && ossClient != null) {
            //每次上传的回调、对象名和请求放在自己的对象里，同时进行的上传互不覆盖
            new OssUploader(ossClient, ossConfig).upload(filePathName, fileName, callback);
            return;
        }
        uploadCallback = callback;
        if (ossClient == null) {
            // Reached when getInstance found no config; the error goes straight to the callback
            // and no request is built.
            callback.onError(MessageFormatter.formatMessage(ErrorCodes.SERVICE_EXCEPTION, ConfigManager.getInstance().getValue(ConfigKeys.OSS_NOT_INITIALIZED_MSG)));
            return;
        }
        // 构造上传请求
        objectName = ossConfig.get("uploadPath").getAsString() + "/" + fileName;
        // 参数1：bucket名  参数2：文件在阿里OSS所在的路径名  参数3：上传本地文件的路径
        putRequest = new PutObjectRequest(ossConfig.get("ossBucket").getAsString(), objectName, filePathName);

        // 注册一个上传的进度回调
        putRequest.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                GCLogUtil.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });
        // 异步上传
        retryCount = 0;
        // Returns at once; the outcome arrives through putCallback.
        ossClient.asyncPutObject(putRequest, putCallback);
    }


    //上传结果回调接口
    OSSCompletedCallback putCallback = new OSSCompletedCallback() {
        @Override
        public void onSuccess(OSSRequest ossRequest, OSSResult ossResult) {
            //对文件校验
            fileUrl = ossConfig.get("cdnUrl").getAsString() + "/" + objectName;
            // Counts completed puts for this upload: 1 after the first, 2 after the single re-put.
            retryCount++;
            HeadObjectRequest headRequest = new HeadObjectRequest(ossConfig.get("ossBucket").getAsString(), objectName);
            //建议对文件校验大小，以验证上传成功
            ossClient.asyncHeadObject(headRequest, headCallback); //如果检验的文件大小大于0,则回调成功,反之再次启动上传(最多重新上传一次)
        }

        @Override
        public void onFailure(OSSRequest ossRequest, ClientException clientException, ServiceException serviceException) {
            // If both exceptions are present the service message replaces the client one; if
            // neither is, onError receives an empty string.
            String errorMessage;
            if (clientException != null) {
                // 本地异常如网络异常等
                errorMessage = MessageFormatter.formatMessage(ErrorCodes.CLIENT_EXCEPTION, clientException.toString());
                GCLogUtil.e(ConfigConstants.LOG_TAG, errorMessage);
            } else {
                errorMessage = "";
            }
            if (serviceException != null) {
                // 服务异常
                errorMessage = MessageFormatter.formatMessage(ErrorCodes.SERVICE_EXCEPTION, serviceException.toString());
                GCLogUtil.e(ConfigConstants.LOG_TAG, errorMessage);
            }
            uploadCallback.onError(errorMessage);
        }
    };

    //文件校验回调接口
    //建议对文件校验大小，以验证上传成功
    OSSCompletedCallback headCallback = new OSSCompletedCallback() {

        @Override
        public void onSuccess(OSSRequest ossRequest, OSSResult ossResult) {
            // The casts hold because only the HEAD request issued in putCallback is sent with this
            // callback.
            onHeadSuccess((HeadObjectRequest) ossRequest, (HeadObjectResult) ossResult);
        }

        @Override
        public void onFailure(OSSRequest ossRequest, ClientException clientException, ServiceException serviceException) {
            onHeadFailure((HeadObjectRequest) ossRequest, clientException, serviceException);
        }

        public void onHeadSuccess(HeadObjectRequest ossRequest, HeadObjectResult ossResult) {
            // A content length of 0 means the object exists but holds no data, which counts as a
            // failed upload.
            long objectSize = ossResult.getMetadata().getContentLength();
            GCLogUtil.d("objectSize:" + objectSize);
            //检查文件是否有效，如果没有数据量则判断为上传失败
            if (objectSize > 0) {
                uploadCallback.onSuccess(fileUrl);
            } else {
                // retryCount is 1 after the first put, so one re-put is allowed; after it the
                // count is 2 and another empty result ends with UPLOAD_VERIFY_FAILED.
                if (retryCount < 2) {
                    // Reuses the same request, with its progress callback, so the file is sent
                    // again to the same object name.
                    ossClient.asyncPutObject(putRequest, putCallback);
                } else {
                    uploadCallback.onError(MessageFormatter.formatMessage(ErrorCodes.UPLOAD_VERIFY_FAILED, ConfigManager.getInstance().getValue(ConfigKeys.VERIFY_FAILED_MSG)));
                }
            }
        }

        public void onHeadFailure(HeadObjectRequest ossRequest, ClientException clientException, ServiceException serviceException) {
            // A failed HEAD request is reported directly without a re-put, using the same message
            // rules as a failed put.
            String errorMessage;
            if (clientException != null) {
                // 本地异常如网络异常等
                errorMessage = MessageFormatter.formatMessage(ErrorCodes.CLIENT_EXCEPTION, clientException.toString());
                GCLogUtil.e(ConfigConstants.LOG_TAG, errorMessage);
            } else {
                errorMessage = "";
            }
            if (serviceException != null) {
                // 服务异常
                errorMessage = MessageFormatter.formatMessage(ErrorCodes.SERVICE_EXCEPTION, serviceException.toString());
                GCLogUtil.e(ConfigConstants.LOG_TAG, errorMessage);
            }
            uploadCallback.onError(errorMessage);
        }
    };

}
