package com.calrorex.orchestration;

import android.net.Uri;

import com.calrorex.async.Promise;

/**
 * 编排解析器。
 */
public interface OrchestrationParser {

    /**
     * 从编排文件解析编排信息。
     *
     * @param orchestrationFile 编排文件
     * @return 解析异步结果
     */
    Promise<Orchestration, ParseException> parse(Uri orchestrationFile);
}
