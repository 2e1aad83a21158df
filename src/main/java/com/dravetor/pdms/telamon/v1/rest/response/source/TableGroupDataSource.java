/*
 * Groups the cron-job file sources and stream sources that make up one table group, with getters
 * that never return null.
 */
package com.dravetor.pdms.telamon.v1.rest.response.source;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.ArrayList;
import java.util.List;

@Builder
@NoArgsConstructor
@AllArgsConstructor
@Data
public class TableGroupDataSource extends BaseDataSource {

    public static final String identity = "TABLE_GROUP";

    private List<CronJobFileSource> cronJobFileSources = new ArrayList<>();

    private List<StreamDataSource> streamDataSources = new ArrayList<>();


    /**
     * Lombok's builder does not apply the field initializers, so a built instance, or one given
     * null through the setter, holds a null list; this getter swaps in an empty list on access.
     */
    public List<CronJobFileSource> getCronJobFileSources() {
        if (cronJobFileSources == null) {
            cronJobFileSources = new ArrayList<>();
        }
        return cronJobFileSources;
    }

    public List<StreamDataSource> getStreamDataSources() {
        if (streamDataSources == null) {
            streamDataSources = new ArrayList<>();
        }
        return streamDataSources;
    }
}
