// Stand-in for ByteDance AppLog: its logger.
package com.bytedance.applog;

public interface ILogger {
    void log(String s, Throwable throwable);
}
