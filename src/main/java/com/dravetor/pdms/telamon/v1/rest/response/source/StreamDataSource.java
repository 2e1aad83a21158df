/*
 * Mirrors a stream job's schedule, storage format, Kafka endpoint, config and job identifier in a
 * response object; newInstance creates one from a job and update refreshes an existing one from a
 * job.
 */
package com.dravetor.pdms.telamon.v1.rest.response.source;

import com.dravetor.pdms.telamon.enumeration.StorageFormat;
import com.dravetor.pdms.telamon.model.Schedule;
import com.dravetor.pdms.telamon.model.StreamJob;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.Map;

@Builder
@NoArgsConstructor
@AllArgsConstructor
@Data
public class StreamDataSource {
    private Schedule schedule;

    private StorageFormat storageFormat;

    private String kafkaConnect;

    private Map<String, String> config;

    private String streamJobPrn;

    public static StreamDataSource newInstance(StreamJob streamJob) {
        // kafkaConnect joins the job's connect string and topic name with a slash, so
        // "broker:9092" and "orders" give "broker:9092/orders".
        return StreamDataSource.builder()
                .schedule(streamJob.getSchedule())
                .storageFormat(streamJob.getStorageFormat())
                .kafkaConnect(streamJob.getKafkaConnect() + "/" + streamJob.getTopicName())
                .config(streamJob.getConfig())
                .streamJobPrn(streamJob.getPrn())
                .build();
    }

    /**
     * Refreshes the same fields as newInstance except streamJobPrn, which keeps the value set when
     * the instance was created.
     */
    public void update(StreamJob streamJob) {
        setSchedule(streamJob.getSchedule());
        setStorageFormat(streamJob.getStorageFormat());
        setKafkaConnect(streamJob.getKafkaConnect() + "/" + streamJob.getTopicName());
        setConfig(streamJob.getConfig());
    }
}
