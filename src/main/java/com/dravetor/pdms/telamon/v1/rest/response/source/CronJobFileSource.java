/*
 * Builds a scheduled file source from a cron job request. newInstance checks its inputs and
 * converts the request's data source through FileDataSource.newInstance. It then copies the
 * request's name pattern, path pattern and schedule next to the given cronJobPrn.
 */
package com.dravetor.pdms.telamon.v1.rest.response.source;

import com.dravetor.pdms.telamon.model.Schedule;
import com.dravetor.pdms.telamon.util.ParamCheckUtils;
import com.dravetor.pdms.telamon.v1.rest.request.CronJobFileRequest;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@Builder
@Data
@NoArgsConstructor
public class CronJobFileSource {
    private FileDataSource fileSource;
    private Schedule schedule;
    private String namePattern;
    private String pathPattern;
    private String cronJobPrn;
    private Long nextTime;

    public static CronJobFileSource newInstance(CronJobFileRequest request, String cronJobPrn) {
        ParamCheckUtils.checkObjectNotNull(request, "request");
        ParamCheckUtils.checkObjectNotNull(cronJobPrn, "cronJobPrn");
        // The data source gets its own check because it is passed straight to
        // FileDataSource.newInstance below.
        ParamCheckUtils.checkObjectNotNull(request.getDataSource(), "request.dataSource");
        // nextTime is never set here, so the built object holds null there.
        return CronJobFileSource
                .builder()
                .fileSource(FileDataSource.newInstance(request.getDataSource()))
                .namePattern(request.getNamePattern())
                .pathPattern(request.getPathPattern())
                .schedule(request.getSchedule())
                .cronJobPrn(cronJobPrn)
                .build();
    }
}
