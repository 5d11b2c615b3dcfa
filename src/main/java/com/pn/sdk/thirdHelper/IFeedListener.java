package com.pn.sdk.thirdHelper;

/**
 * 分享结果: 空文字为成功, 否则为失败原因
 */
public interface IFeedListener {
    void onError(String msg);
}
