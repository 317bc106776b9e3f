package com.bradaza.gcframework.config;

/**
 * 框架错误码
 */
public class ErrorCodes {
    // 服务异常
    public static final int SERVICE_EXCEPTION = 2001;
    // 本地异常如网络异常等
    public static final int CLIENT_EXCEPTION = 2002;
    // 上传后文件校验失败
    public static final int UPLOAD_VERIFY_FAILED = 2003;
}
