package com.dravetor.pdms.telamon.model;

/**
 * Only ENABLED and DISABLED are set now. The deprecated constants stay so stored values can still
 * be read by name.
 */
public enum CronJobStatus {
    //旧版本使用的任务状态, 新版本不用了
    @Deprecated RUNNING,
    //旧版本使用的任务状态, 新版本不用了
    @Deprecated CANCEL,
    //旧版本使用的任务状态, 新版本不用了
    @Deprecated WATTING,
    //旧版本使用的任务状态, 新版本不用了
    @Deprecated COMPLETE,
    //旧版本使用的任务状态, 新版本不用了
    @Deprecated TRIGGER,
    //旧版本使用的任务状态, 新版本不用了
    @Deprecated MISSING,
    // 任务已开启
    ENABLED,
    // 任务已关闭
    DISABLED
}
