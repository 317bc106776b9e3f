/*
 * Server-sent SDK settings; ossConfig is Base64 AES ciphertext, as OssUploaderTest.configure
 * produces it for ConfigCrypto to decrypt.
 */
package com.bradaza.gcframework.global;

/**
 * SDK初始化时服务端返回的配置
 */
public class GCSdkConfigBean {
    // 加密的OSS配置
    private String ossConfig = "";

    public String getOssConfig() {
        return ossConfig;
    }

    public void setOssConfig(String ossConfig) {
        this.ossConfig = ossConfig;
    }
}
