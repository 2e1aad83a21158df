/*
 * Common contract for job requests: validation, owning module, optional cron PRN and config.
 */
package com.dravetor.pdms.telamon.v1.rest.request;

import java.util.Map;
import java.util.Optional;

/**
 * 定义任务请求基本结构
 */
public interface JobRequest {
    Boolean valid();
    String getModule();
    Optional<String> getCronPrn();
    Map<String, String> getConfig();
}
