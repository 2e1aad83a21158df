/*
 * Names the resource kinds a PRN can refer to, each constant carrying a lowercase string that both
 * getValue and toString return. The static lists and the lookup map are keyed by those strings
 * rather than by the constant names, so toEnum turns a stored value back into its constant.
 */
package com.dravetor.pdms.telamon.v1.enumeration;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.List;
import java.util.Map;

public enum PRNType {
    TableGroup("table-group"),
    ModelGroup("model-group"),
    CronJob("cron-job"),
    StreamJob("stream-job"),
    Table("table"),
    Model("model"),
    Instance("instance"),
    Report("report"),
    ImageSet("image-set"),
    Job("job"),
    Blob("blob"),
    ImageGroup("image-group"),
    Image("image"),
    /**
     * Its value is camel-cased, unlike the hyphenated rest, so toEnum("fileData") matches while
     * toEnum("file-data") returns null.
     */
    FileData("fileData"),
    Graph("graph"),
    InstanceGroup("instance-group"),
    ;

    /**
     * Holds the values of seven of the sixteen constants.
     */
    public static final List<String> GROUP_TYPES = ImmutableList.of(
            TableGroup.toString(), ModelGroup.toString(), CronJob.toString(), StreamJob.toString(),
            ImageSet.toString(), Graph.toString(), InstanceGroup.toString()
    );

    /**
     * Holds the value of every constant.
     */
    public static final List<String> SIMPLE_TYPES = ImmutableList.of(
            TableGroup.toString(), ModelGroup.toString(), CronJob.toString(),
            Table.toString(), Model.toString(), Instance.toString(), Report.toString(), ImageSet.toString(),
            Job.toString(), StreamJob.toString(), Blob.toString(), ImageGroup.toString(),
            Image.toString(), FileData.toString(), Graph.toString(), InstanceGroup.toString()
    );


    public static final List<PRNType> CALCULATE_SIZE_BY_HDFS_TYPES = ImmutableList.of(
            Table, Model, Instance, Report, ImageSet, Image, FileData, Graph
    );

    /**
     * Covers all constants; ImmutableMap's builder rejects duplicate keys when the class
     * initialises, so each value must stay distinct.
     */
    private static final Map<String, PRNType> PRN_TYPE_MAP;

    static {
        PRN_TYPE_MAP = ImmutableMap.<String, PRNType>builder()
                .put(TableGroup.toString(), TableGroup)
                .put(ModelGroup.toString(), ModelGroup)
                .put(CronJob.toString(), CronJob)
                .put(Table.toString(), Table)
                .put(Model.toString(), Model)
                .put(Instance.toString(), Instance)
                .put(Report.toString(), Report)
                .put(ImageSet.toString(), ImageSet)
                .put(Job.toString(), Job)
                .put(StreamJob.toString(), StreamJob)
                .put(Blob.toString(), Blob)
                .put(ImageGroup.toString(), ImageGroup)
                .put(Image.toString(), Image)
                .put(FileData.toString(), FileData)
                .put(Graph.toString(), Graph)
                .put(InstanceGroup.toString(), InstanceGroup)
                .build();
    }

    private String value;

    PRNType(String value) {
        this.value = value;
    }

    /**
     * Looks up by value, returning null rather than throwing on a miss: "cron-job" gives CronJob,
     * but the constant name "CronJob" yields null.
     */
    public static PRNType toEnum(String value) {
        return PRN_TYPE_MAP.get(value);
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return getValue();
    }
}
