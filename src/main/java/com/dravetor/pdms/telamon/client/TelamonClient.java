/*
 * Wraps a remote metadata-and-data REST service as a blocking Java client that creates, reads,
 * updates, deletes, downloads and loads tables, models, instances, reports, image sets, file data,
 * jobs, graphs, tags and relations. The constructor checks its arguments and builds each
 * resource's base URL under "/telamon/v1" or "/telamon/v2" of the given server URL. Nearly every
 * public method formats a URL with query parameters and calls one of the private helpers. Those
 * helpers forward to the shared HttpOperator with the stored timeout and a TypeReference for the
 * Response wrapper, and the method then unwraps that wrapper with getData(). The only state is a
 * set of final fields fixed at construction, so methods may be called in any order. The
 * local-import methods chain calls: they upload a file first, then rewrite the caller's request to
 * point at the uploaded copy before loading it.
 */
package com.dravetor.pdms.telamon.client;

import com.dravetor.pdms.telamon.enumeration.ModelDownloadMode;
import com.dravetor.pdms.telamon.enumeration.Protocol;
import com.dravetor.pdms.telamon.enumeration.StorageFormat;
import com.dravetor.pdms.telamon.model.Blob;
import com.dravetor.pdms.telamon.model.CommonSchemaTerm;
import com.dravetor.pdms.telamon.model.CronJob;
import com.dravetor.pdms.telamon.model.ElementTag;
import com.dravetor.pdms.telamon.model.FileData;
import com.dravetor.pdms.telamon.model.Graph;
import com.dravetor.pdms.telamon.model.Image;
import com.dravetor.pdms.telamon.model.ImageGroup;
import com.dravetor.pdms.telamon.model.ImageSet;
import com.dravetor.pdms.telamon.model.Instance;
import com.dravetor.pdms.telamon.model.InstanceGroup;
import com.dravetor.pdms.telamon.model.Job;
import com.dravetor.pdms.telamon.model.LabelResult;
import com.dravetor.pdms.telamon.model.Log;
import com.dravetor.pdms.telamon.model.LogEntry;
import com.dravetor.pdms.telamon.model.Model;
import com.dravetor.pdms.telamon.model.ModelGroup;
import com.dravetor.pdms.telamon.model.PreviewData;
import com.dravetor.pdms.telamon.model.PrnIndex;
import com.dravetor.pdms.telamon.model.Report;
import com.dravetor.pdms.telamon.model.StreamJob;
import com.dravetor.pdms.telamon.model.Table;
import com.dravetor.pdms.telamon.model.TableGroup;
import com.dravetor.pdms.telamon.model.relation.RefRelation;
import com.dravetor.pdms.telamon.model.relation.RefRelationWithMoreInfo;
import com.dravetor.pdms.telamon.model.relation.SrcRelation;
import com.dravetor.pdms.telamon.util.Constants;
import com.dravetor.pdms.telamon.util.exception.ProphetException;
import com.dravetor.pdms.telamon.v1.rest.request.CronJobFileRequest;
import com.dravetor.pdms.telamon.v1.rest.request.FileConvertRequest;
import com.dravetor.pdms.telamon.v1.rest.request.FileDataLoadRequest;
import com.dravetor.pdms.telamon.v1.rest.request.FileRequest;
import com.dravetor.pdms.telamon.v1.rest.request.GraphRequest;
import com.dravetor.pdms.telamon.v1.rest.request.HiveRequest;
import com.dravetor.pdms.telamon.v1.rest.request.ImageLabelSearchRequest;
import com.dravetor.pdms.telamon.v1.rest.request.ImageListRequest;
import com.dravetor.pdms.telamon.v1.rest.request.ImageSearchRequest;
import com.dravetor.pdms.telamon.v1.rest.request.ImageSetRequest;
import com.dravetor.pdms.telamon.v1.rest.request.JDBCRequest;
import com.dravetor.pdms.telamon.v1.rest.request.ModelImportRequest;
import com.dravetor.pdms.telamon.v1.rest.request.RelationSearchRequest;
import com.dravetor.pdms.telamon.v1.rest.request.RtidbImportRequest;
import com.dravetor.pdms.telamon.v1.rest.response.DataConvertResponse;
import com.dravetor.pdms.telamon.v1.rest.response.DataLoadResponse;
import com.dravetor.pdms.telamon.v1.rest.response.DeleteResponse;
import com.dravetor.pdms.telamon.v1.rest.response.ExportFileResponse;
import com.dravetor.pdms.telamon.v1.rest.response.FileDataLoadResponse;
import com.dravetor.pdms.telamon.v1.rest.response.FileStatus;
import com.dravetor.pdms.telamon.v1.rest.response.GraphLoadResponse;
import com.dravetor.pdms.telamon.v1.rest.response.LoadImageSetResponse;
import com.dravetor.pdms.telamon.v1.rest.response.ModelLoadResponse;
import com.dravetor.pdms.telamon.v1.rest.response.RelieverRefResponse;
import com.dravetor.prophet.rest.client.DataManagerSyncHttpOperator;
import com.dravetor.prophet.rest.client.HttpOperator;
import com.dravetor.prophet.rest.utils.Serdes;
import com.dravetor.pdms.telamon.util.URLUtil;
import com.fasterxml.jackson.core.type.TypeReference;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.net.MediaType;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.springframework.util.CollectionUtils;

/**
 * Telamon client for common usage.
 */

public class TelamonClient {
    private final String serverUrl;
    private final String V1;
    /**
     * Root for the v2 endpoints. These are used by the batch deletes, the v2 model meta, import
     * and download calls, and hiveLoadV2.
     */
    private final String V2;
    private final String TABLE_URL;
    private final String TABLEGROUP_URL;
    private final String INSTANCE_URL;
    private final String INSTANCEGROUP_URL;
    private final String MODEL_URL;
    private final String MODELGROUP_URL;
    /**
     * Base for upload, download, source-check, preview and load calls. Those calls append their
     * own sub-paths such as "/upload", "/jdbc" or "/file/preview".
     */
    private final String DATA_URL;
    /**
     * Only hiveLoadV2 reads this v2 data root.
     */
    private final String DATA_URL_V2;
    private final String REPORT_URL;
    private final String PRNS_URL;
    private final String TAG_URL;
    /**
     * Read only by the deprecated Log methods further down.
     */
    @Deprecated
    private final String LOG_URL;
    private final String IMAGESET_URL;
    private final String IMAGE_GROUP_URL;
    private final String IMAGE_URL;
    private final String JOB_URL;
    private final String CRONJOB_URL;
    private final String STREAMJOB_URL;
    /**
     * Nested under the PRN path. Queried by exists() with a comma-joined "prns" parameter.
     */
    private final String EXISTS_URL;
    private final String BLOB_URL;
    private final String GRAPH_URL;
    private final String FILEDATA_URL;

    // APIs for REST v2
    private final String FILEDATA_URL_V2;
    /**
     * Like the other *_V2 fields in this block, used only by a batch delete that sends a list of
     * prns as the DELETE body.
     */
    private final String INSTANCE_URL_V2;
    private final String JOB_URL_V2;
    /**
     * Unlike the other v2 roots, also serves model metadata, import and the mode-aware downloads.
     */
    private final String MODEL_URL_V2;
    private final String REPORT_URL_V2;
    private final String TABLE_URL_V2;

    private final String LABEL_URL;
    private final String RELATION_URL;
    /**
     * Every request goes through this operator. It is either supplied by the caller or built by
     * the convenience constructors as DataManagerSyncHttpOperator(10, 10).
     */
    private final HttpOperator httpOperator;
    /**
     * Passed unchanged as the timeout argument of every operator call. The main constructor
     * guarantees it is greater than zero.
     */
    private final int timeoutMillis;

    /**
     * Used by the constructors that take no timeout, including the access-key constructor.
     */
    private static final int DEFAULT_TIMEOUT_MILLIS = 15000;

    /**
     * Construct a telamon client with the serverUrl,
     * and it will use DataManagerSyncHttpOperator(10, 10) as default http client.
     * The request "timeoutMillis" in TelamonClient is 15000ms.
     *
     * @param url Telamon server url.
     */
    public TelamonClient(String url) {
        // Delegates through the two-argument constructor, so the timeout is DEFAULT_TIMEOUT_MILLIS.
        this(url, new DataManagerSyncHttpOperator(10, 10));
    }

    /**
     * Construct a telamon client with the serverUrl,
     * and it will use DataManagerSyncHttpOperator(10, 10) as default http client.
     *
     * @param url            Telamon server url.
     * @param timeoutMillis Request timeout
     */
    public TelamonClient(String url, int timeoutMillis) {
        // Builds a fresh operator per client, so two clients made this way share no operator
        // instance.
        this(url, new DataManagerSyncHttpOperator(10, 10), timeoutMillis);
    }

    /**
     * Construct a telamon client with the serverUrl, and it will use the default timeout: 15000ms.
     *
     * @param url          Telamon server url.
     * @param httpOperator Http operator used for the requests.
     */
    public TelamonClient(String url, HttpOperator httpOperator) {
        // Chains to the three-argument constructor, where all argument checks happen.
        this(url, httpOperator, DEFAULT_TIMEOUT_MILLIS);
    }

    /**
     * Authenticates through fixed headers instead of a caller-supplied operator. It builds a
     * two-entry header map: "Access-Key" holds the key, and "X-Prophet-Workspace-Id" holds the
     * workspace id in decimal (42 becomes "42"). It then hands that map, with the same 10, 10
     * arguments, to SyncHttpOperatorWithHeader. Because it chains through the two-argument
     * constructor, the timeout is DEFAULT_TIMEOUT_MILLIS.
     */
    public TelamonClient(final String url, final String accessKey, final int workSpaceId) {
        // The map is an anonymous HashMap subclass filled by an instance initializer. The
        // accessKey and workSpaceId parameters must be final for it to capture them.
        this(url, new SyncHttpOperatorWithHeader(10, 10, new HashMap<String, String>() {{
            put("Access-Key", accessKey);
            put("X-Prophet-Workspace-Id", String.valueOf(workSpaceId));
        }}));
    }

    /**
     * Construct a telamon client with the serverUrl.
     *
     * @param url            Telamon server url.
     * @param httpOperator  Http operator used for the requests.
     * @param timeoutMillis Request timeout
     */
    public TelamonClient(String url, HttpOperator httpOperator, int timeoutMillis) {
        // Checks run before any field is set. A null url or a null operator raises
        // NullPointerException, while an empty url or a timeout of zero or less raises
        // IllegalArgumentException.
        Preconditions.checkNotNull(url);
        // Only emptiness is rejected. A blank or malformed URL passes and fails later, on the
        // first request.
        Preconditions.checkArgument(url.length() > 0);
        Preconditions.checkArgument(timeoutMillis > 0);
        Preconditions.checkNotNull(httpOperator);

        // From here every URL is plain concatenation, so each endpoint field is the server URL
        // plus a fixed suffix.
        serverUrl = url;
        this.timeoutMillis = timeoutMillis;

        this.httpOperator = httpOperator;
        V1 = serverUrl + "/telamon/v1";
        V2 = serverUrl + "/telamon/v2";
        // PRNS_URL must exist before TAG_URL and EXISTS_URL only in spirit: all three are built
        // from V1 directly, so their order here does not matter.
        PRNS_URL = V1 + "/prns";
        TAG_URL = V1 + "/prns/tags";

        TABLE_URL = V1 + "/tables";
        TABLEGROUP_URL = V1 + "/table-groups";

        INSTANCE_URL = V1 + "/instances";
        INSTANCEGROUP_URL = V1 + "/instance-groups";

        MODEL_URL = V1 + "/models";
        MODELGROUP_URL = V1 + "/model-groups";

        DATA_URL = V1 + "/data";
        // The only v2 URL set before the v2 block below. It serves hiveLoadV2 alone.
        DATA_URL_V2 = V2 + "/data";
        REPORT_URL = V1 + "/reports";
        LOG_URL = V1 + "/logs";
        IMAGESET_URL = V1 + "/image-sets";
        IMAGE_GROUP_URL = V1 + "/image-groups";
        IMAGE_URL = V1 + "/images";
        JOB_URL = V1 + "/jobs";
        CRONJOB_URL = V1 + "/cron-jobs";
        STREAMJOB_URL = V1 + "/stream-jobs";
        BLOB_URL = V1 + "/blobs";
        GRAPH_URL = V1 + "/graphs";
        EXISTS_URL = V1 + "/prns/exists";
        // The v2 resource roots differ from their v1 counterparts only in the version segment,
        // e.g. "/telamon/v2/tables" against "/telamon/v1/tables".
        FILEDATA_URL_V2 = V2 + "/fileDatas";
        INSTANCE_URL_V2 = V2 + "/instances";
        JOB_URL_V2 = V2 + "/jobs";
        MODEL_URL_V2 = V2 + "/models";
        REPORT_URL_V2 = V2 + "/reports";
        TABLE_URL_V2 = V2 + "/tables";

        LABEL_URL = V1 + "/labels";
        // Shares the "/fileDatas" segment with FILEDATA_URL_V2. The v1 form serves get, create,
        // patch, single delete and download.
        FILEDATA_URL = V1 + "/fileDatas";
        RELATION_URL = V1 + "/relations";
    }


    //region Helper functions

    private <T> T getFor(String url, TypeReference<T> tr) throws Exception {
        // Sends a GET with null parameter and header collections. Everything the server needs must
        // therefore already be in the URL's query string.
        return httpOperator.getFor(url, null, null, timeoutMillis, tr);
    }

    private <T> T postFor(String url, Object payload, TypeReference<T> tr)
            throws Exception {
        // Serializes the payload as the request body, with no extra parameters or headers. A null
        // payload produces a POST without a body object.
        return httpOperator.postFor(url, null, null, payload, timeoutMillis, tr);
    }

    private <T> T postFor(String url, InputStream is, String key, TypeReference<T> tr) throws Exception {
        // Multipart upload of the stream under part name "key" without a filename. Used by
        // parseMetaFile and the deprecated stream uploads.
        return httpOperator.postFor(url, null, null, is, key, timeoutMillis, tr);
    }

    private <T> T postFor(String url, TypeReference<T> tr) throws Exception {
        // Bodyless POST. It resolves to the three-argument payload overload with a null payload
        // and is used by fileCheck, whose only input is in the URL.
        return postFor(url, null, tr);
    }

    private <T> T postFor(String url, InputStream is, String key, String filename, TypeReference<T> tr)
            throws Exception {
        // Like the previous multipart helper but also passes a filename. The File-based callers
        // supply file.getName() here.
        return httpOperator.postFor(url, null, null, is, key, filename, timeoutMillis, tr);
    }

    private <T> T postFor(String url, Collection<NameValuePair> parameters, InputStream is, String key,
                          String filename, TypeReference<T> tr)
            throws Exception {
        // The only helper that passes a parameter collection alongside the file part. uploadData
        // uses it for the url and expiry values, and uploadFileData for the prn and extra
        // metadata.
        return httpOperator.postFor(url, parameters, null, is, key, filename, timeoutMillis, tr);
    }

    private void postVoid(String url, InputStream is, String key, String filename) throws Exception {
        // Multipart POST whose response body is not decoded, so callers get no result object.
        // Failures can surface only as exceptions from the operator.
        httpOperator.postVoid(url, null, null, is, key, filename, timeoutMillis);
    }

    private <T> T deleteFor(String url, Object payload, TypeReference<T> tr)
            throws Exception {
        // DELETE that may carry a body. The batch delete methods send their list of prns this way
        // instead of in the URL.
        return httpOperator.deleteFor(url, null, null, payload, timeoutMillis, tr);
    }

    private <T> T deleteFor(String url, TypeReference<T> tr) throws Exception {
        // DELETE with a null body, for the single-prn deletes whose target is in the query string.
        return deleteFor(url, null, tr);
    }

    private <T> T putFor(String url, TypeReference<T> tr) throws Exception {
        // Bodyless PUT. Used by the action endpoints cancelJob, runCronJob and cancelCronJob.
        return putFor(url, null, tr);
    }

    private <T> T putFor(String url, Object payload, TypeReference<T> tr)
            throws Exception {
        return httpOperator.putFor(url, null, null, payload, timeoutMillis, tr);
    }

    private <T> T patchFor(String url, TypeReference<T> tr) throws Exception {
        // Bodyless PATCH. Used by startStreamJob and stopStreamJob, which carry the prn only in
        // the query.
        return patchFor(url, null, tr);
    }

    private <T> T patchFor(String url, Object payload, TypeReference<T> tr)
            throws Exception {
        return httpOperator.patchFor(url, null, null, payload, timeoutMillis, tr);
    }

    private byte[] getForRaw(String url, Collection<NameValuePair> parameters, Collection<NameValuePair> headers)
            throws Exception {
        // Returns the whole response body as a byte array in memory. Large downloads should use
        // the stream variant instead.
        return httpOperator.getForRaw(url, parameters, headers, timeoutMillis);
    }

    private InputStream getForStream(String url, Collection<NameValuePair> parameters, Collection<NameValuePair> headers)
            throws Exception {
        // Returns the body as an open InputStream. The caller receives it and is responsible for
        // reading and closing it.
        return httpOperator.getForStream(url, parameters, headers, timeoutMillis);
    }
    //endregion

    //region Rough APIs
    //region PRN

    public Page<List<PrnIndex>> getPrns(QueryBuilder builder) throws Exception {
        // Joins the builder's query string after a literal "?". The whole Page is returned, not
        // just its list, so callers also get the page details the server sends.
        String url = String.format("%s?%s", PRNS_URL, builder.toQueryString());
        return getFor(url, new TypeReference<Response<Page<List<PrnIndex>>>>() {
        }).getData();
    }

    //endregion

    //region Tag

    public List<ElementTag> createTags(List<ElementTag> tags) throws Exception {
        // Posts the tags exactly as given. Each tag must already carry its own prn, unlike in the
        // tagPrn overloads.
        return postFor(TAG_URL, tags, new TypeReference<Response<List<ElementTag>>>() {
        }).getData();
    }

    /**
     * Overwrites the prn of every tag in the caller's list before posting, so the passed objects
     * are changed even if the request then fails. A null list throws NullPointerException before
     * any request is made.
     */
    public List<ElementTag> tagPrn(final String prn, List<ElementTag> tags) throws Exception {
        for(ElementTag tag: tags) {
            tag.setPrn(prn);
        }
        return postFor(TAG_URL, tags, new TypeReference<Response<List<ElementTag>>>() {
        }).getData();
    }

    /**
     * Sets the prn on the caller's tag and sends it as a one-element list, then returns element 0
     * of the reply. An empty returned list raises IndexOutOfBoundsException.
     */
    public ElementTag tagPrn(final String prn, ElementTag tag) throws Exception {
        tag.setPrn(prn);
        List<ElementTag> elementTags = Arrays.asList(tag);
        return postFor(TAG_URL, elementTags, new TypeReference<Response<List<ElementTag>>>() {
        }).getData().get(0);
    }

    /**
     * Uses the raw Response type and discards the reply. The method returns true whenever
     * deleteFor returns without throwing, so failures show up only as exceptions, never as false.
     */
    public boolean deleteTag(List<ElementTag> tags) throws Exception {
        deleteFor(TAG_URL, tags, new TypeReference<Response>() {
        });
        return true;
    }

    //endregion

    //region Table

    public Table createTable(Table table) throws Exception {
        // Posts without the upsert parameter, leaving the server's default behavior for an
        // existing table.
        return postFor(TABLE_URL, table, new TypeReference<Response<Table>>() {
        }).getData();
    }

    public Table createTable(Table table, boolean upsert)
            throws Exception {
        // The boolean is written as "true" or "false", e.g. ".../tables?upsert=true".
        String url = String.format("%s?upsert=%s", TABLE_URL, upsert);
        return postFor(url, table, new TypeReference<Response<Table>>() {
        }).getData();
    }

    /**
     * Adds tables to a table group via "/table-groups/tables". String.format renders a null
     * overwrite or a null jobPrn as the text "null" in the query, e.g.
     * "overwrite=null&jobPrn=null".
     */
    public TableGroup appendTables2Group(List<Table> tables, Boolean overwrite, String jobPrn)
            throws Exception {
        String url = String.format("%s/tables?overwrite=%s&jobPrn=%s", TABLEGROUP_URL, overwrite, jobPrn);
        return postFor(url, tables, new TypeReference<Response<TableGroup>>() {
        }).getData();
    }

    /**
     * Lookup by prn goes through the list endpoint and takes the first element of the returned
     * page. A null or empty list yields null instead of an exception, so callers must check for
     * null.
     */
    public Table getTable(String prn) throws Exception {
        String url = String.format("%s?prn=%s", TABLE_URL, prn);
        List<Table> list = getFor(url, new TypeReference<Response<Page<List<Table>>>>() {
        }).getData().getList();
        if (list == null || list.isEmpty()) {
            return null;
        } else {
            return list.get(0);
        }
    }

    public Table deleteTable(String prn) throws Exception {
        // The prn is appended to the query as given. This single delete uses the v1 endpoint and
        // returns the deleted Table.
        String url = TABLE_URL + "?prn=" + prn;
        return deleteFor(url, new TypeReference<Response<Table>>() {
        }).getData();
    }

    public List<DeleteResponse> deleteTable(List<String> prns) throws Exception {
        // Defaults to an empty group prn and force=false, producing
        // ".../telamon/v2/tables?dataGroupPrn=&force=false".
        return deleteTable(prns, "", false);
    }

    public List<DeleteResponse> deleteTable(List<String> prns, String groupPrn) throws Exception {
        // Same as the three-argument form with force=false.
        return deleteTable(prns, groupPrn, false);
    }

    public List<DeleteResponse> deleteTable(List<String> prns, String groupPrn, boolean force) throws Exception {
        // Batch delete on the v2 endpoint. The prn list travels as the DELETE body, and the reply
        // holds one DeleteResponse per result. A null groupPrn is rendered as "dataGroupPrn=null".
        String url = String.format("%s?dataGroupPrn=%s&force=%s", TABLE_URL_V2, groupPrn, force);
        return deleteFor(url, prns, new TypeReference<Response<List<DeleteResponse>>>() {
        }).getData();
    }

    public Table putTable(Table table) throws Exception {
        // PUT to the bare collection URL. No prn is in the URL, so the target is identified only
        // by the fields of the body.
        return putFor(TABLE_URL, table, new TypeReference<Response<Table>>() {
        }).getData();
    }

    public Table patchTable(Table table) throws Exception {
        // PATCH to the bare collection URL. As with putTable, the body's prn selects the table.
        return patchFor(TABLE_URL, table, new TypeReference<Response<Table>>() {
        }).getData();
    }

    public Table updateTable(String prn, Table table) throws Exception {
        // Writes the prn into the caller's Table object before patching, so the argument is
        // changed even if the request fails.
        table.setPrn(prn);
        return patchTable(table);
    }

    @Deprecated
    public List<Table> getTables(ListElementQuery query) throws Exception {
        // Serializes the whole query object to JSON, URL-encodes it as UTF-8 and sends it as a
        // single "query" parameter. Only the list is returned and the page details are dropped.
        String queryStr = URLEncoder.encode(Serdes.serializeAsJsonString(query), "UTF-8");
        String url = String.format("%s?query=%s", TABLE_URL, queryStr);
        return getFor(url, new TypeReference<Response<Page<List<Table>>>>() {
        }).getData().getList();
    }

    public Page<List<Table>> getTables(QueryBuilder builder) throws Exception {
        // The builder supplies the full query string, so filters, paging and sorting are whatever
        // it renders.
        String url = String.format("%s?%s", TABLE_URL, builder.toQueryString());
        return getFor(url, new TypeReference<Response<Page<List<Table>>>>() {
        }).getData();
    }

    public Page<List<Table>> getTables(QueryBuilder builder, Boolean isLite, Boolean withTags) throws Exception {
        // The two flags come first in the query and the builder's string follows after "&". A null
        // Boolean renders as the text "null".
        String url = String.format("%s?isLiteElement=%s&withTags=%s&%s",
                TABLE_URL, isLite, withTags, builder.toQueryString());
        return getFor(url, new TypeReference<Response<Page<List<Table>>>>() {
        }).getData();
    }

    public List<Table> selectTableFromPartitionedGroup(String groupPrn,
                                                       PartitionSelectorParam begin,
                                                       PartitionSelectorParam end) throws Exception {
        // Both parameters must be non-null with non-null timestamps, or a NullPointerException is
        // thrown before any request. The numbers sent are whatever getTimestamp().getTime()
        // returns.
        Long beginTime = begin.getTimestamp().getTime();
        Long endTime = end.getTimestamp().getTime();

        // Sends the range as two query values, e.g. begin 1000 and end 2000 give
        // "selectBySection?groupPrn=g&beginTime=1000&endTime=2000".
        String url = String.format(
                "%s/selectBySection?groupPrn=%s&beginTime=%s&endTime=%s",
                TABLEGROUP_URL, groupPrn, beginTime, endTime
        );
        return getFor(url, new TypeReference<Response<List<Table>>>() {
        }).getData();
    }

    public List<Table> selectTableFromPartitionedGroup(String groupPrn, List<PartitionSelectorParam> params)
            throws Exception {
        // Collects one time value per param, in list order, as decimal strings.
        List<String> times = new ArrayList<>(params.size());
        for (PartitionSelectorParam param: params) {
            Long time = param.getTimestamp().getTime();
            times.add(time.toString());
        }

        // Joins the times with commas, e.g. [1000, 2000] gives "times=1000,2000". An empty params
        // list sends "times=" with nothing after it.
        String url = String.format(
                "%s/selectByList?groupPrn=%s&times=%s",
                TABLEGROUP_URL, groupPrn, String.join(",", times)
        );

        return getFor(url, new TypeReference<Response<List<Table>>>() {
        }).getData();
    }

    public List<Table> searchTableByPartitionWhereClause(String groupPrn, String whereClause)
            throws Exception {
        // Unlike the two selectors above, this sends the group prn and the where clause in a POST
        // body built with the PartitionSelectorParam builder. The clause text therefore never has
        // to fit in the URL.
        String url = String.format("%s/partitions", TABLEGROUP_URL);
        PartitionSelectorParam param = PartitionSelectorParam.builder()
                .groupPrn(groupPrn)
                .whereClause(whereClause)
                .build();
        return postFor(url, param, new TypeReference<Response<List<Table>>>() {
        }).getData();
    }

    public byte[] downloadTable(String prn) throws Exception {
        // Same URL as downloadTableForStream. This variant buffers the whole file in memory
        // through download().
        String url = String.format("%s/download?prn=%s", TABLE_URL, prn);
        return download(url);
    }

    public InputStream downloadTableForStream(String prn) throws Exception {
        // Returns an open stream that the caller must close. Suitable for tables too large to hold
        // as a byte array.
        String url = String.format("%s/download?prn=%s", TABLE_URL, prn);
        return downloadForStream(url);
    }

    public PreviewData preview(String prn, Long limit, boolean random) throws Exception {
        // A null limit is rendered as "limit=null". Random sampling is only a flag passed to the
        // server.
        String url = String.format("%s/preview?prn=%s&limit=%s&random=%s", TABLE_URL, prn, limit, random);
        return getFor(url, new TypeReference<Response<PreviewData>>() {
        }).getData();
    }

    //endregion

    //region TableGroup

    public TableGroup createTableGroup(TableGroup tableGroup) throws Exception {
        return postFor(TABLEGROUP_URL, tableGroup, new TypeReference<Response<TableGroup>>() {
        }).getData();
    }

    public TableGroup createTableGroup(TableGroup tableGroup, boolean upsert)
            throws Exception {
        // Same upsert rendering as createTable, e.g. ".../table-groups?upsert=false".
        String url = String.format("%s?upsert=%s", TABLEGROUP_URL, upsert);
        return postFor(url, tableGroup, new TypeReference<Response<TableGroup>>() {
        }).getData();
    }

    public TableGroup getTableGroup(String prn) throws Exception {
        // Prn lookup through the list endpoint. A missing group comes back as null rather than as
        // an exception.
        String url = String.format("%s?prn=%s", TABLEGROUP_URL, prn);
        List<TableGroup> list = getFor(
                url,
                new TypeReference<Response<Page<List<TableGroup>>>>() {
                }).getData().getList();
        if (list == null || list.isEmpty()) {
            return null;
        } else {
            return list.get(0);
        }
    }

    public TableGroup deleteTableGroup(String prn) throws Exception {
        // Sends no force parameter, leaving the server's default. Use the two-argument form to
        // pass force explicitly.
        String url = String.format("%s?prn=%s", TABLEGROUP_URL, prn);

        return deleteFor(url, new TypeReference<Response<TableGroup>>() {
        }).getData();
    }

    public TableGroup deleteTableGroup(String prn, boolean force) throws Exception {
        // Force is written as "true" or "false" after the prn.
        String url = String.format("%s?prn=%s&force=%s", TABLEGROUP_URL, prn, force);

        return deleteFor(url, new TypeReference<Response<TableGroup>>() {
        }).getData();
    }

    public TableGroup putTableGroup(TableGroup tableGroup) throws Exception {
        return putFor(TABLEGROUP_URL, tableGroup, new TypeReference<Response<TableGroup>>() {
        }).getData();
    }

    public TableGroup patchTableGroup(TableGroup tableGroup) throws Exception {
        return patchFor(TABLEGROUP_URL, tableGroup, new TypeReference<Response<TableGroup>>() {
        }).getData();
    }

    public TableGroup updateTableGroup(String prn, TableGroup tableGroup) throws Exception {
        // Writes the prn into the caller's object before patching.
        tableGroup.setPrn(prn);
        return patchTableGroup(tableGroup);
    }

    @Deprecated
    public List<TableGroup> getTableGroups(ListElementQuery query) throws Exception {
        // Deprecated JSON "query" form. The query object is serialized, URL-encoded as UTF-8 and
        // passed as one parameter, and the page details are discarded.
        String queryStr = URLEncoder.encode(Serdes.serializeAsJsonString(query), "UTF-8");
        String url = String.format("%s?query=%s", TABLEGROUP_URL, queryStr);
        return getFor(url, new TypeReference<Response<Page<List<TableGroup>>>>() {
        }).getData().getList();
    }

    public Page<List<TableGroup>> getTableGroups(QueryBuilder builder) throws Exception {
        String url = String.format("%s?%s", TABLEGROUP_URL, builder.toQueryString());
        return getFor(url, new TypeReference<Response<Page<List<TableGroup>>>>() {
        }).getData();
    }

    @Deprecated
    public List<Table> getTableGroupTables(String prn, ListElementQuery query) throws Exception {
        String queryStr = URLEncoder.encode(Serdes.serializeAsJsonString(query), "UTF-8");
        // Lists the member tables of one group, with the JSON query appended after the group prn.
        String url = String.format("%s/tables?prn=%s&query=%s", TABLEGROUP_URL, prn, queryStr);
        return getFor(url, new TypeReference<Response<Page<List<Table>>>>() {
        }).getData().getList();
    }

    public Page<List<Table>> getTableGroupsTables(String prn, QueryBuilder builder) throws Exception {
        // Builder form of the member-table listing. It returns the whole Page rather than only its
        // list.
        String url = String.format("%s/tables?prn=%s&%s", TABLEGROUP_URL, prn, builder.toQueryString());
        return getFor(url, new TypeReference<Response<Page<List<Table>>>>() {
        }).getData();
    }

    public List<CommonSchemaTerm> uploadTableGroupSchema(File file) throws Exception {
        // Uploads a schema file and receives the parsed column terms back.
        String url = String.format("%s/upload/schema", TABLEGROUP_URL);
        // Opening the file here throws FileNotFoundException before any request if the path does
        // not exist.
        InputStream inputStream = new FileInputStream(file);
        String fileName = file.getName();
        // The file goes as multipart part "schema" under its own name, e.g. "cols.csv".
        return postFor(url, inputStream, "schema", fileName, new TypeReference<Response<List<CommonSchemaTerm>>>() {
        }).getData();
    }
    //endregion

    //region Model

    public Model createModel(Model model) throws Exception {
        return postFor(MODEL_URL, model, new TypeReference<Response<Model>>() {
        }).getData();
    }

    public Model createModel(Model model, boolean upsert)
            throws Exception {
        // Same upsert rendering as the other create methods.
        String url = String.format("%s?upsert=%s", MODEL_URL, upsert);
        return postFor(url, model, new TypeReference<Response<Model>>() {
        }).getData();
    }

    public Model getModel(String prn) throws Exception {
        // Returns the first model of the prn-filtered page, or null when the list is null or
        // empty.
        String url = String.format("%s?prn=%s", MODEL_URL, prn);
        List<Model> list = getFor(url, new TypeReference<Response<Page<List<Model>>>>() {
        }).getData().getList();
        if (list == null || list.isEmpty()) {
            return null;
        } else {
            return list.get(0);
        }
    }

    public Model deleteModel(String prn) throws Exception {
        // Single delete on the v1 endpoint. It returns the deleted Model rather than a
        // DeleteResponse.
        String url = String.format("%s?prn=%s", MODEL_URL, prn);

        return deleteFor(url, new TypeReference<Response<Model>>() {
        }).getData();
    }

    public List<DeleteResponse> deleteModel(List<String> prns) throws Exception {
        // Defaults to an empty group prn and force=false on the v2 models endpoint.
        return deleteModel(prns, "", false);
    }

    public List<DeleteResponse> deleteModel(List<String> prns, String groupPrn) throws Exception {
        return deleteModel(prns, groupPrn, false);
    }

    public List<DeleteResponse> deleteModel(List<String> prns, String groupPrn, boolean force) throws Exception {
        // The prn list is the DELETE body. groupPrn and force travel in the query, e.g.
        // "dataGroupPrn=g1&force=true".
        String url = String.format("%s?dataGroupPrn=%s&force=%s", MODEL_URL_V2, groupPrn, force);
        return deleteFor(url, prns, new TypeReference<Response<List<DeleteResponse>>>() {
        }).getData();
    }

    public Model putModel(Model model) throws Exception {
        return putFor(MODEL_URL, model, new TypeReference<Response<Model>>() {
        }).getData();
    }

    public Model patchModel(Model model) throws Exception {
        return patchFor(MODEL_URL, model, new TypeReference<Response<Model>>() {
        }).getData();
    }

    public Model updateModel(String prn, Model model) throws Exception {
        // Writes the prn into the caller's Model before patching.
        model.setPrn(prn);
        return patchModel(model);
    }

    public Model parseMetaFile(InputStream inputStream) throws Exception {
        // Posts the meta file stream as part "file" with no filename to the v2 "/models/meta"
        // path. getModelMeta uses the same path with GET.
        String url = MODEL_URL_V2 + "/meta";
        return postFor(url, inputStream, "file", new TypeReference<Response<Model>>() {
        }).getData();
    }

    @Deprecated
    public List<Model> getModels(ListElementQuery query) throws Exception {
        // Deprecated JSON "query" form. It returns only the list of the page.
        String queryStr = URLEncoder.encode(Serdes.serializeAsJsonString(query), "UTF-8");
        String url = String.format("%s?query=%s", MODEL_URL, queryStr);
        return getFor(url, new TypeReference<Response<Page<List<Model>>>>() {
        }).getData().getList();
    }

    public Page<List<Model>> getModels(QueryBuilder builder) throws Exception {
        String url = String.format("%s?%s", MODEL_URL, builder.toQueryString());
        return getFor(url, new TypeReference<Response<Page<List<Model>>>>() {
        }).getData();
    }

    public Page<List<Model>> getModels(QueryBuilder builder, Boolean isLite, Boolean withTags) throws Exception {
        // Flags precede the builder's query, e.g. "isLiteElement=true&withTags=false&" followed by
        // the builder output.
        String url = String.format("%s?isLiteElement=%s&withTags=%s&%s",
                MODEL_URL, isLite, withTags, builder.toQueryString());
        return getFor(url, new TypeReference<Response<Page<List<Model>>>>() {
        }).getData();
    }

    public byte[] downloadModel(String prn) throws Exception {
        // v1 download with no mode. The prn is appended as is.
        String url = MODEL_URL + "/download?prn=" + prn;
        return download(url);
    }

    public InputStream downloadModelForStream(String prn) throws Exception {
        String url = MODEL_URL + "/download?prn=" + prn;
        return downloadForStream(url);
    }

    public byte[] downloadModelV2(String prn, ModelDownloadMode mode) throws Exception {
        // With a non-null mode, the URL becomes ".../models/download?prn=p&mode=" followed by the
        // enum's toString(). With a null mode the parameter is omitted entirely.
        String url = MODEL_URL_V2 + "/download?prn=" + prn;
        if (mode != null) {
            url = String.format("%s&mode=%s", url, mode);
        }
        return download(url);
    }

    @Deprecated
    public byte[] downloadModelV2(String prn, String mode) throws Exception {
        String url = MODEL_URL_V2 + "/download?prn=" + prn;
        if (mode != null) {
            url = String.format("%s&mode=%s", url, mode);
        }
        return download(url);
    }

    public InputStream downloadModelForStreamV2(String prn, ModelDownloadMode mode) throws Exception {
        // Streaming counterpart of downloadModelV2. The mode is handled the same way and the
        // caller owns the stream.
        String url = MODEL_URL_V2 + "/download?prn=" + prn;
        if (mode != null) {
            url = String.format("%s&mode=%s", url, mode);
        }
        return downloadForStream(url);
    }

    @Deprecated
    public InputStream downloadModelForStreamV2(String prn, String mode) throws Exception {
        // Deprecated string-mode streaming download. Apart from the mode's type it is identical to
        // the enum version.
        String url = MODEL_URL_V2 + "/download?prn=" + prn;
        if (mode != null) {
            url = String.format("%s&mode=%s", url, mode);
        }
        return downloadForStream(url);
    }

    public Model getModelMeta(String modelUrl) throws Exception {
        // Same "/models/meta" path as parseMetaFile, reached here with GET and an optional "url"
        // query.
        String url = MODEL_URL_V2 + "/meta";
        // A null or empty modelUrl sends no query. Otherwise it is appended encoded.
        if (!Strings.isNullOrEmpty(modelUrl)) {
            url = String.format("%s?url=%s", url, URLUtil.encode2UTF8(modelUrl));
        }
        return getFor(url, new TypeReference<Response<Model>>() {
        }).getData();
    }

    public ModelLoadResponse importModel(ModelImportRequest modelImportRequest) throws Exception {
        // Posts the import request as JSON to the v2 "/models/import" path and returns the
        // server's load response.
        String url = String.format("%s/import", MODEL_URL_V2);
        return postFor(url, modelImportRequest, new TypeReference<Response<ModelLoadResponse>>() {
        }).getData();
    }

    /**
     * Upload a model file.
     *
     * @param prn         The model prn. If given, it is passed to the server.
     * @param inputStream The inputstream of the model file.
     * @return The Model returned by the server.
     */
    @Deprecated
    public Model uploadModel(String prn, InputStream inputStream) throws Exception {
        String url = MODEL_URL + "/upload";
        // A null or empty prn sends no prn parameter. Any other prn is appended as is.
        if (!Strings.isNullOrEmpty(prn)) {
            url = String.format("%s?prn=%s", url, prn);
        }

        // Uploads the stream as part "file" without a filename.
        return postFor(url, inputStream, "file", new TypeReference<Response<Model>>() {
        }).getData();
    }

    /**
     * Upload a model file.
     *
     * @param prn  The model prn. If given, it is passed to the server.
     * @param file The model file.
     * @return The Model returned by the server.
     */
    public Model uploadModel(String prn, File file) throws Exception {
        String url = MODEL_URL + "/upload";
        // Same optional prn handling as the deprecated stream form.
        if (!Strings.isNullOrEmpty(prn)) {
            url = String.format("%s?prn=%s", url, prn);
        }
        // Fails with FileNotFoundException before the request if the file is absent.
        InputStream inputstream = new FileInputStream(file);
        String fileName = file.getName();

        // Unlike the deprecated form, passes the file's own name with the "file" part.
        return postFor(url, inputstream, "file", fileName, new TypeReference<Response<Model>>() {
        }).getData();
    }

    private byte[] download(String url) throws Exception {
        // Set Accept header to let server know "Content-Type" of the response is expected.
        List<NameValuePair> headers = new ArrayList<NameValuePair>();
        // The header value comes from Guava's MediaType.toString() and reads
        // "application/octet-stream,application/json; charset=utf-8". Parameters are null, so the
        // target is fully described by the URL.
        headers.add(new BasicNameValuePair("Accept", String.format("%s,%s", MediaType.OCTET_STREAM,
                MediaType.JSON_UTF_8)));

        // Every byte[] download method funnels through here.
        return getForRaw(url, null, headers);
    }


    private InputStream downloadForStream(String url) throws Exception {
        // Set Accept header to let server know "Content-Type" of the response is expected.
        List<NameValuePair> headers = new ArrayList<NameValuePair>();
        // Uses the same Accept value as download(), so the two forms differ only in how the body
        // is returned.
        headers.add(new BasicNameValuePair("Accept", String.format("%s,%s", MediaType.OCTET_STREAM,
                MediaType.JSON_UTF_8)));

        // Every InputStream download method funnels through here. The returned stream belongs to
        // the caller.
        return getForStream(url, null, headers);
    }
    //endregion

    //region ModelGroup

    public ModelGroup createModelGroup(ModelGroup modelGroup) throws Exception {
        return postFor(MODELGROUP_URL, modelGroup, new TypeReference<Response<ModelGroup>>() {
        }).getData();
    }

    public ModelGroup createModelGroup(ModelGroup modelGroup, boolean upsert)
            throws Exception {
        // Same upsert rendering as the other create methods.
        String url = String.format("%s?upsert=%s", MODELGROUP_URL, upsert);
        return postFor(url, modelGroup, new TypeReference<Response<ModelGroup>>() {
        }).getData();
    }

    public ModelGroup getModelGroup(String prn) throws Exception {
        String url = String.format("%s?prn=%s", MODELGROUP_URL, prn);
        List<ModelGroup> list = getFor(url, new TypeReference<Response<Page<List<ModelGroup>>>>() {
        }).getData().getList();
        // Spring's CollectionUtils.isEmpty is true for both null and empty lists. It applies the
        // same rule as the explicit checks used by getTable and getModel.
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        return list.get(0);
    }

    public ModelGroup deleteModelGroup(String prn) throws Exception {
        // Single delete by prn. This resource has no batch or force variant.
        String url = String.format("%s?prn=%s", MODELGROUP_URL, prn);
        return deleteFor(url, new TypeReference<Response<ModelGroup>>() {
        }).getData();
    }

    public ModelGroup putModelGroup(ModelGroup modelGroup) throws Exception {
        return putFor(MODELGROUP_URL, modelGroup, new TypeReference<Response<ModelGroup>>() {
        }).getData();
    }

    public ModelGroup patchModelGroup(ModelGroup modelGroup) throws Exception {
        return patchFor(MODELGROUP_URL, modelGroup, new TypeReference<Response<ModelGroup>>() {
        }).getData();
    }

    public ModelGroup updateModelGroup(String prn, ModelGroup modelGroup) throws Exception {
        // Writes the prn into the caller's ModelGroup before patching.
        modelGroup.setPrn(prn);
        return patchModelGroup(modelGroup);
    }

    @Deprecated
    public List<ModelGroup> getModelGroups(ListElementQuery query) throws Exception {
        // Deprecated JSON "query" form returning only the list.
        String queryStr = URLEncoder.encode(Serdes.serializeAsJsonString(query), "UTF-8");
        String url = String.format("%s?query=%s", MODELGROUP_URL, queryStr);
        return getFor(url, new TypeReference<Response<Page<List<ModelGroup>>>>() {
        }).getData().getList();
    }

    public Page<List<ModelGroup>> getModelGroups(QueryBuilder builder) throws Exception {
        String url = String.format("%s?%s", MODELGROUP_URL, builder.toQueryString());
        return getFor(url, new TypeReference<Response<Page<List<ModelGroup>>>>() {
        }).getData();
    }

    @Deprecated
    public List<Model> getModelGroupModels(String prn, ListElementQuery query) throws Exception {
        String queryStr = URLEncoder.encode(Serdes.serializeAsJsonString(query), "UTF-8");
        // Lists the member models of one group, with the JSON query appended after the group prn.
        String url = String.format("%s/models?prn=%s&query=%s", MODELGROUP_URL, prn, queryStr);
        return getFor(url, new TypeReference<Response<Page<List<Model>>>>() {
        }).getData().getList();
    }

    public Page<List<Model>> getModelGroupModels(String prn, QueryBuilder builder) throws Exception {
        // Builder form of the member listing. It returns the whole Page.
        String url = String.format("%s/models?prn=%s&%s", MODELGROUP_URL, prn, builder.toQueryString());
        return getFor(url, new TypeReference<Response<Page<List<Model>>>>() {
        }).getData();
    }
    //endregion

    //region Instance

    public Instance createInstance(Instance instance) throws Exception {
        return postFor(INSTANCE_URL, instance, new TypeReference<Response<Instance>>() {
        }).getData();
    }

    public Instance createInstance(Instance instance, boolean upsert) throws Exception {
        // Same upsert rendering as the other create methods.
        String url = String.format("%s?upsert=%s", INSTANCE_URL, upsert);
        return postFor(url, instance, new TypeReference<Response<Instance>>() {
        }).getData();
    }

    public Instance getInstance(String prn) throws Exception {
        // Returns the first instance of the filtered page, or null when there is none.
        String url = String.format("%s?prn=%s", INSTANCE_URL, prn);
        List<Instance> list = getFor(url, new TypeReference<Response<Page<List<Instance>>>>() {
        }).getData().getList();
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        return list.get(0);
    }

    public Instance deleteInstance(String prn) throws Exception {
        // v1 single delete, returning the deleted Instance.
        String url = String.format("%s?prn=%s", INSTANCE_URL, prn);
        return deleteFor(url, new TypeReference<Response<Instance>>() {
        }).getData();
    }

    public List<DeleteResponse> deleteInstance(List<String> prns) throws Exception {
        // Batch delete with force=false.
        return deleteInstance(prns, false);
    }

    public List<DeleteResponse> deleteInstance(List<String> prns, boolean force) throws Exception {
        // Unlike the table and model batch deletes, sends no group prn, only force, e.g.
        // ".../v2/instances?force=false".
        String url = String.format("%s?force=%s", INSTANCE_URL_V2, force);
        return deleteFor(url, prns, new TypeReference<Response<List<DeleteResponse>>>() {
        }).getData();
    }

    public Instance putInstance(Instance instance) throws Exception {
        return putFor(INSTANCE_URL, instance, new TypeReference<Response<Instance>>() {
        }).getData();
    }

    public Instance patchInstance(Instance instance) throws Exception {
        return patchFor(INSTANCE_URL, instance, new TypeReference<Response<Instance>>() {
        }).getData();
    }

    public Instance updateInstance(String prn, Instance instance) throws Exception {
        // Writes the prn into the caller's Instance before patching.
        instance.setPrn(prn);
        return patchInstance(instance);
    }

    @Deprecated
    public List<Instance> getInstances(ListElementQuery query) throws Exception {
        // Deprecated JSON "query" form returning only the list.
        String queryStr = URLEncoder.encode(Serdes.serializeAsJsonString(query), "UTF-8");
        String url = String.format("%s?query=%s", INSTANCE_URL, queryStr);
        return getFor(url, new TypeReference<Response<Page<List<Instance>>>>() {
        }).getData().getList();
    }

    public Page<List<Instance>> getInstances(QueryBuilder builder) throws Exception {
        String url = String.format("%s?%s", INSTANCE_URL, builder.toQueryString());
        return getFor(url, new TypeReference<Response<Page<List<Instance>>>>() {
        }).getData();
    }

    public Page<List<Instance>> getInstances(QueryBuilder builder, Boolean isLite, Boolean withTags)
            throws Exception {
        // Flags precede the builder query, and a null Boolean is rendered as "null".
        String url = String.format("%s?isLiteElement=%s&withTags=%s&%s",
                INSTANCE_URL, isLite, withTags, builder.toQueryString());

        return getFor(url, new TypeReference<Response<Page<List<Instance>>>>() {
        }).getData();
    }

    public byte[] downloadInstance(String prn) throws Exception {
        // Buffered download of the instance.
        String url = String.format("%s/download?prn=%s", INSTANCE_URL, prn);
        return download(url);
    }

    /**
     * Streaming download with the same URL as downloadInstance. The caller closes the stream.
     */
    public InputStream downloadInstanceForSteam(String prn) throws Exception {
        String url = String.format("%s/download?prn=%s", INSTANCE_URL, prn);
        return downloadForStream(url);
    }
    //endregion

    //region InstanceGroup

    public InstanceGroup createInstanceGroup(InstanceGroup instanceGroup) throws Exception {
        return postFor(INSTANCEGROUP_URL, instanceGroup, new TypeReference<Response<InstanceGroup>>() {
        }).getData();
    }

    public InstanceGroup createInstanceGroup(InstanceGroup instanceGroup, boolean upsert)
            throws Exception {
        // Same upsert rendering as the other create methods.
        String url = String.format("%s?upsert=%s", INSTANCEGROUP_URL, upsert);
        return postFor(url, instanceGroup, new TypeReference<Response<InstanceGroup>>() {
        }).getData();
    }

    public InstanceGroup getInstanceGroup(String prn) throws Exception {
        // Returns the first group in the filtered page, or null when there is none.
        String url = String.format("%s?prn=%s", INSTANCEGROUP_URL, prn);
        List<InstanceGroup> list = getFor(url, new TypeReference<Response<Page<List<InstanceGroup>>>>() {
        }).getData().getList();
        if (CollectionUtils.isEmpty(list)) {
            return null;
        } else {
            return list.get(0);
        }
    }

    public InstanceGroup deleteInstanceGroup(String prn) throws Exception {
        // Single delete by prn, with no force option.
        String url = String.format("%s?prn=%s", INSTANCEGROUP_URL, prn);
        return deleteFor(url, new TypeReference<Response<InstanceGroup>>() {
        }).getData();
    }

    public InstanceGroup putInstanceGroup(InstanceGroup instanceGroup) throws Exception {
        return putFor(INSTANCEGROUP_URL, instanceGroup, new TypeReference<Response<InstanceGroup>>() {
        }).getData();
    }

    public InstanceGroup patchInstanceGroup(InstanceGroup instanceGroup) throws Exception {
        return patchFor(INSTANCEGROUP_URL, instanceGroup, new TypeReference<Response<InstanceGroup>>() {
        }).getData();
    }

    public InstanceGroup updateInstanceGroup(String prn, InstanceGroup instanceGroup) throws Exception {
        // Writes the prn into the caller's InstanceGroup before patching.
        instanceGroup.setPrn(prn);
        return patchInstanceGroup(instanceGroup);
    }

    @Deprecated
    public List<InstanceGroup> getInstanceGroups(ListElementQuery query) throws Exception {
        // Deprecated JSON "query" form returning only the list.
        String queryStr = URLEncoder.encode(Serdes.serializeAsJsonString(query), "UTF-8");
        String url = String.format("%s?query=%s", INSTANCEGROUP_URL, queryStr);
        return getFor(url, new TypeReference<Response<Page<List<InstanceGroup>>>>() {
        }).getData().getList();
    }

    public Page<List<InstanceGroup>> getInstanceGroups(QueryBuilder builder) throws Exception {
        String url = String.format("%s?%s", INSTANCEGROUP_URL, builder.toQueryString());
        return getFor(url, new TypeReference<Response<Page<List<InstanceGroup>>>>() {
        }).getData();
    }

    @Deprecated
    public List<Instance> getInstanceGroupInstances(String prn, ListElementQuery query) throws Exception {
        String queryStr = URLEncoder.encode(Serdes.serializeAsJsonString(query), "UTF-8");
        // Lists the member instances of one group, with the JSON query after the group prn.
        String url = String.format("%s/instances?prn=%s&query=%s", INSTANCEGROUP_URL, prn, queryStr);
        return getFor(url, new TypeReference<Response<Page<List<Instance>>>>() {
        }).getData().getList();
    }

    public Page<List<Instance>> getInstanceGroupInstances(String prn, QueryBuilder builder) throws Exception {
        // Builder form of the member listing, returning the whole Page.
        String url = String.format("%s/instances?prn=%s&%s", INSTANCEGROUP_URL, prn, builder.toQueryString());
        return getFor(url, new TypeReference<Response<Page<List<Instance>>>>() {
        }).getData();
    }

    //endregion

    //region Report

    public Report createReport(Report report) throws Exception {
        return postFor(REPORT_URL, report, new TypeReference<Response<Report>>() {
        }).getData();
    }

    public Report createReport(Report report, boolean upsert) throws Exception {
        // Same upsert rendering as the other create methods.
        String url = String.format("%s?upsert=%s", REPORT_URL, upsert);
        return postFor(url, report, new TypeReference<Response<Report>>() {
        }).getData();
    }

    public Report getReport(String prn) throws Exception {
        // Returns the first report in the filtered page, or null when there is none.
        String url = String.format("%s?prn=%s", REPORT_URL, prn);
        List<Report> list = getFor(url, new TypeReference<Response<Page<List<Report>>>>() {
        }).getData().getList();
        if (CollectionUtils.isEmpty(list)) {
            return null;
        } else {
            return list.get(0);
        }
    }

    public Report deleteReport(String prn) throws Exception {
        String url = String.format("%s?prn=%s", REPORT_URL, prn);
        return deleteFor(url, new TypeReference<Response<Report>>() {
        }).getData();
    }

    public List<DeleteResponse> deleteReport(List<String> prns) throws Exception {
        // Batch delete with force=false.
        return deleteReport(prns, false);
    }

    public List<DeleteResponse> deleteReport(List<String> prns, boolean force) throws Exception {
        // Sends force only in the query, and the prn list as the DELETE body.
        String url = String.format("%s?force=%s", REPORT_URL_V2, force);
        return deleteFor(url, prns, new TypeReference<Response<List<DeleteResponse>>>() {
        }).getData();
    }

    public Report putReport(Report report) throws Exception {
        return putFor(REPORT_URL, report, new TypeReference<Response<Report>>() {
        }).getData();
    }

    public Report patchReport(Report report) throws Exception {
        return patchFor(REPORT_URL, report, new TypeReference<Response<Report>>() {
        }).getData();
    }

    public Report updateReport(String prn, Report report) throws Exception {
        // Writes the prn into the caller's Report before patching.
        report.setPrn(prn);
        return patchReport(report);
    }

    @Deprecated
    public List<Report> getReports(ListElementQuery query) throws Exception {
        // Deprecated JSON "query" form returning only the list.
        String queryStr = URLEncoder.encode(Serdes.serializeAsJsonString(query), "UTF-8");
        String url = String.format("%s?query=%s", REPORT_URL, queryStr);
        return getFor(url, new TypeReference<Response<Page<List<Report>>>>() {
        }).getData().getList();
    }

    public Page<List<Report>> getReports(QueryBuilder builder) throws Exception {
        String url = String.format("%s?%s", REPORT_URL, builder.toQueryString());
        return getFor(url, new TypeReference<Response<Page<List<Report>>>>() {
        }).getData();
    }

    public byte[] downloadReport(String prn) throws Exception {
        // Buffered download. downloadReportForStream uses the identical URL for the stream form.
        String url = String.format("%s/download?prn=%s", REPORT_URL, prn);
        return download(url);
    }

    public InputStream downloadReportForStream(String prn) throws Exception {
        String url = String.format("%s/download?prn=%s", REPORT_URL, prn);
        return downloadForStream(url);
    }
    //endregion

    //region Log

    @Deprecated
    public Log createLog(Log log) throws Exception {
        // Like the other Log methods, targets the "/logs" path and has no builder-based listing
        // counterpart.
        return postFor(LOG_URL, log, new TypeReference<Response<Log>>() {
        }).getData();
    }

    @Deprecated
    public Log getLog(String prn) throws Exception {
        // Returns the first log in the filtered page, or null when there is none.
        String url = String.format("%s?prn=%s", LOG_URL, prn);
        List<Log> list = getFor(url, new TypeReference<Response<Page<List<Log>>>>() {
        }).getData().getList();
        if (CollectionUtils.isEmpty(list)) {
            return null;
        } else {
            return list.get(0);
        }
    }

    @Deprecated
    public Log deleteLog(String prn) throws Exception {
        String url = String.format("%s?prn=%s", LOG_URL, prn);
        return deleteFor(url, new TypeReference<Response<Log>>() {
        }).getData();
    }

    @Deprecated
    public Log putLog(Log log) throws Exception {
        return putFor(LOG_URL, log, new TypeReference<Response<Log>>() {
        }).getData();
    }

    @Deprecated
    public Log patchLog(Log log) throws Exception {
        return patchFor(LOG_URL, log, new TypeReference<Response<Log>>() {
        }).getData();
    }

    @Deprecated
    public Log updateLog(String prn, Log log) throws Exception {
        // Writes the prn into the caller's Log before patching.
        log.setPrn(prn);
        return patchLog(log);
    }

    @Deprecated
    public List<Log> getLogs(ListElementQuery query) throws Exception {
        // The only listing for logs, using the JSON "query" parameter.
        String queryStr = URLEncoder.encode(Serdes.serializeAsJsonString(query), "UTF-8");
        String url = String.format("%s?query=%s", LOG_URL, queryStr);
        return getFor(url, new TypeReference<Response<Page<List<Log>>>>() {
        }).getData().getList();
    }

    @Deprecated
    public byte[] downloadLog(String prn) throws Exception {
        // Buffered log download. The streaming form below uses the same URL.
        String url = String.format("%s/download?prn=%s", LOG_URL, prn);
        return download(url);
    }

    @Deprecated
    public InputStream downloadLogForStream(String prn) throws Exception {
        String url = String.format("%s/download?prn=%s", LOG_URL, prn);
        return downloadForStream(url);
    }
    //endregion

    //region ImageSet
    public ImageSet createImageSet(ImageSet imageSet) throws Exception {
        return postFor(IMAGESET_URL, imageSet, new TypeReference<Response<ImageSet>>() {
        }).getData();
    }

    public ImageSet createImageSet(ImageSet imageSet, boolean upsert) throws Exception {
        // Same upsert rendering as the other create methods.
        String url = String.format("%s?upsert=%s", IMAGESET_URL, upsert);
        return postFor(url, imageSet, new TypeReference<Response<ImageSet>>() {
        }).getData();
    }

    public ImageSet deleteImageSet(String prn) throws Exception {
        // Single delete by prn, returning the deleted ImageSet.
        String url = String.format("%s?prn=%s", IMAGESET_URL, prn);
        return deleteFor(url, new TypeReference<Response<ImageSet>>() {
        }).getData();
    }

    public ImageSet putImageSet(ImageSet imageSet) throws Exception {
        return putFor(IMAGESET_URL, imageSet, new TypeReference<Response<ImageSet>>() {
        }).getData();
    }

    public ImageSet patchImageSet(ImageSet imageSet) throws Exception {
        return patchFor(IMAGESET_URL, imageSet, new TypeReference<Response<ImageSet>>() {
        }).getData();
    }

    public ImageSet updateImageSet(String prn, ImageSet imageSet) throws Exception {
        // Writes the prn into the caller's ImageSet before patching.
        imageSet.setPrn(prn);
        return patchImageSet(imageSet);
    }

    public ImageSet getImageSet(String prn) throws Exception {
        // Returns the first image set in the filtered page, or null when there is none.
        String url = String.format("%s?prn=%s", IMAGESET_URL, prn);
        List<ImageSet> list = getFor(url, new TypeReference<Response<Page<List<ImageSet>>>>() {
        }).getData().getList();
        if (CollectionUtils.isEmpty(list)) {
            return null;
        } else {
            return list.get(0);
        }
    }

    @Deprecated
    public List<ImageSet> getImageSets(ListElementQuery query) throws Exception {
        // Deprecated JSON "query" form returning only the list.
        String queryStr = URLEncoder.encode(Serdes.serializeAsJsonString(query), "UTF-8");
        String url = String.format("%s?query=%s", IMAGESET_URL, queryStr);
        return getFor(url, new TypeReference<Response<Page<List<ImageSet>>>>() {
        }).getData().getList();
    }

    public Page<List<ImageSet>> getImageSets(QueryBuilder builder) throws Exception {
        String url = String.format("%s?%s", IMAGESET_URL, builder.toQueryString());
        return getFor(url, new TypeReference<Response<Page<List<ImageSet>>>>() {
        }).getData();
    }

    public byte[] downloadImageSet(String prn) throws Exception {
        // Buffered image-set download.
        String url = String.format("%s/download?prn=%s", IMAGESET_URL, prn);
        return download(url);
    }

    /**
     * Despite its name, streams the whole image set from the same "/image-sets/download" URL as
     * downloadImageSet.
     */
    public InputStream downloadImageForStream(String prn) throws Exception {
        String url = String.format("%s/download?prn=%s", IMAGESET_URL, prn);
        return downloadForStream(url);
    }

    public PreviewData previewImageSet(String prn, Long limit, boolean random) throws Exception {
        // Same parameter layout as the table preview, e.g. "preview?prn=p&limit=10&random=false".
        String url = String.format("%s/preview?prn=%s&limit=%s&random=%s", IMAGESET_URL, prn, limit, random);
        return getFor(url, new TypeReference<Response<PreviewData>>() {
        }).getData();
    }

    public void updateLabels(String prn, File file) throws Exception {
        // Sends the file to "/image-sets/labels" for the given prn.
        String url = String.format("%s/labels?prn=%s", IMAGESET_URL, prn);
        // A missing file fails here, before the request.
        InputStream inputStream = new FileInputStream(file);
        String fileName = file.getName();
        // Uses part name "labels". postVoid decodes no reply, so the method returns nothing.
        postVoid(url, inputStream, "labels", fileName);
    }
    //endregion

    //region Data
    public InputStream downloadData(String path) throws Exception {
        // The path passes through URLUtil.encode2UTF8 before going into the query, and the body
        // comes back as a stream the caller must close.
        String url = String.format("%s/download?path=%s", DATA_URL, URLUtil.encode2UTF8(path));
        return downloadForStream(url);
    }

    @Deprecated
    public String uploadData(String path, InputStream inputStream) throws Exception {
        // The target path is optional. It is only added, encoded, as the "url" query parameter
        // when non-empty.
        String url = DATA_URL + "/upload";
        if (path != null && !path.isEmpty()) {
            url = String.format("%s?url=%s", url, URLUtil.encode2UTF8(path));
        }
        // Deprecated stream upload without a filename. It returns the server's String result.
        return postFor(url, inputStream, "file", new TypeReference<Response<String>>() {
        }).getData();
    }

    public String uploadData(String path, File file) throws Exception {
        // Null expiry means no "expireTimeInMilliseconds" parameter is sent.
        return uploadData(path, file, null);
    }

    public String uploadData(String path, File file, Long expireTimeInMilliseconds) throws Exception {
        // Opens the local file here. A missing file throws before any request.
        InputStream inputStream = new FileInputStream(file);
        String fileName = file.getName();
        return uploadData(path, inputStream, fileName, expireTimeInMilliseconds);
    }

    public String uploadData(String path, InputStream inputStream, String fileName) throws Exception {
        // Stream upload with a filename and no expiry.
        return uploadData(path, inputStream, fileName, null);
    }

    public String uploadData(
            String path,
            InputStream inputStream,
            String fileName,
            Long expireTimeInMilliseconds
    ) throws Exception {
        String url = DATA_URL + "/upload";

        // Optional values go in a parameter list instead of the URL string. An absent path or
        // expiry simply adds no pair.
        List<NameValuePair> parameters = Lists.newArrayList();
        if (!Strings.isNullOrEmpty(path)) {
            // A null or empty path sends no "url" pair. localFileLoad relies on this when it
            // passes null.
            parameters.add(new BasicNameValuePair("url", path));
        }
        if (expireTimeInMilliseconds != null) {
            // Sent as a decimal string, e.g. 60000 becomes "60000". Together with a null path this
            // gives the single pair expireTimeInMilliseconds=60000.
            parameters.add(new BasicNameValuePair("expireTimeInMilliseconds",
                    String.valueOf(expireTimeInMilliseconds)));
        }

        // The returned String is what the local-import methods later install as the data source
        // URL.
        return postFor(url, parameters, inputStream, "file", fileName,
                new TypeReference<Response<String>>() {
                }).getData();
    }

    public FileData uploadFileData(String prn, File file) throws Exception {
        // Delegates with no extra metadata.
        return uploadFileData(prn, file, null);
    }

    public FileData uploadFileData(String prn, File file, Map<String, String> extraMetas)
            throws Exception {
        // Opens the file before delegating. A missing file throws here.
        InputStream inputStream = new FileInputStream(file);
        String fileName = file.getName();
        return uploadFileData(prn, inputStream, fileName, extraMetas);
    }

    public FileData uploadFileData(String prn, InputStream inputStream, String fileName)
            throws Exception {
        // Stream form without extra metadata.
        return uploadFileData(prn, inputStream, fileName, null);
    }

    public FileData uploadFileData(String prn, InputStream inputStream, String fileName,
                                   Map<String, String> extraMetas)
            throws Exception {
        // Posts to "/data/fileData/upload" and returns the resulting FileData.
        String url = DATA_URL + "/fileData/upload";

        List<NameValuePair> parameters = Lists.newArrayList();
        // The prn pair is added first and only when non-empty.
        if (!Strings.isNullOrEmpty(prn)) {
            parameters.add(new BasicNameValuePair("prn", prn));
        }
        if (extraMetas != null) {
            // Each metadata entry becomes one more parameter pair, in the map's own iteration
            // order. A "prn" key here adds a second prn pair rather than replacing the first.
            for (Map.Entry<String, String> entry : extraMetas.entrySet()) {
                parameters.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
        }

        return postFor(url, parameters, inputStream, "file", fileName,
                new TypeReference<Response<FileData>>() {
                }).getData();
    }
    
    public InputStream readData(String path) throws Exception {
        // Reads through the image-set "/images" path with an encoded path parameter, returning the
        // body as a stream for the caller to close.
        String url = String.format("%s/images?path=%s", IMAGESET_URL, URLUtil.encode2UTF8(path));
        return downloadForStream(url);
    }

    public String fileToBase64(File file) throws Exception {
        // Uploads the file as part "file" with its name and returns the server's String result.
        String url = DATA_URL + "/file/base64";
        InputStream inputStream = new FileInputStream(file);
        String fileName = file.getName();
        return postFor(url, inputStream, "file", fileName, new TypeReference<Response<String>>() {
        }).getData();
    }

    public List<String> jdbcCheck(JDBCRequest.JDBCSource request, String pattern) throws Exception {
        String url = DATA_URL + "/jdbc/check";
        // An optional name filter. It is encoded and added as "pattern" only when non-empty.
        if (!Strings.isNullOrEmpty(pattern)) {
            url = String.format("%s?pattern=%s", url, URLUtil.encode2UTF8(pattern));
        }
        // The JDBC source description is the JSON body, and the reply is a list of names.
        return postFor(url, request, new TypeReference<Response<List<String>>>() {
        }).getData();
    }

    public List<String> hiveCheck(HiveRequest.HiveSource request, String pattern) throws Exception {
        String url = DATA_URL + "/hive/check";
        // Same optional encoded "pattern" handling as jdbcCheck.
        if (!Strings.isNullOrEmpty(pattern)) {
            url = String.format("%s?pattern=%s", url, URLUtil.encode2UTF8(pattern));
        }
        return postFor(url, request, new TypeReference<Response<List<String>>>() {
        }).getData();
    }

    public List<FileStatus> fileCheck(String url) throws Exception {
        // The argument is named url but is the target location to check. It is encoded into the
        // query, and the POST has no body.
        String realUrl = String.format("%s/file/check?url=%s", DATA_URL, URLUtil.encode2UTF8(url));
        return postFor(realUrl, new TypeReference<Response<List<FileStatus>>>() {
        }).getData();
    }

    public List<CommonSchemaTerm> inferJDBCImportSchema(JDBCRequest.JDBCSource source)
            throws Exception {
        // Posts the JDBC source and receives inferred schema terms.
        String url = String.format("%s/jdbc/schema", DATA_URL);
        return postFor(url, source, new TypeReference<Response<List<CommonSchemaTerm>>>() {
        }).getData();
    }

    public PreviewData jdbcPreview(JDBCRequest.JDBCSource source, int limit, boolean random)
            throws Exception {
        // The source goes in the body, while limit and random go in the query, e.g.
        // "jdbc/preview?limit=1&random=false".
        String url = String.format("%s/jdbc/preview?limit=%s&random=%s", DATA_URL, limit, random);
        return postFor(url, source, new TypeReference<Response<PreviewData>>() {
        }).getData();
    }

    public PreviewData hivePreview(HiveRequest.HiveSource source, int limit, boolean random)
            throws Exception {
        // Hive counterpart of jdbcPreview, with the same query layout.
        String url = String.format("%s/hive/preview?limit=%s&random=%s", DATA_URL, limit, random);
        return postFor(url, source, new TypeReference<Response<PreviewData>>() {
        }).getData();
    }

    public PreviewData filePreview(FileRequest.FileSource source, int limit, boolean random)
            throws Exception {
        // File counterpart of jdbcPreview. localFileLoad calls it with limit 1 and random=false to
        // obtain a schema.
        String url = String.format("%s/file/preview?limit=%s&random=%s", DATA_URL, limit, random);
        return postFor(url, source, new TypeReference<Response<PreviewData>>() {
        }).getData();
    }

    public DataLoadResponse rtidbLoad(RtidbImportRequest request) throws Exception {
        // Posts the import request to "/data/rtidb" and returns the load response.
        String url = String.format("%s/rtidb", DATA_URL);
        return postFor(url, request, new TypeReference<Response<DataLoadResponse>>() {
        }).getData();
    }

    public DataLoadResponse jdbcLoad(JDBCRequest request) throws Exception {
        // Delegates with autoSchema=false.
        return jdbcLoad(request, false);
    }

    public DataLoadResponse jdbcLoad(JDBCRequest request, Boolean autoSchema) throws Exception {
        // A null Boolean autoSchema renders as "autoSchema=null".
        String url = String.format("%s/jdbc?autoSchema=%s", DATA_URL, autoSchema);
        return postFor(url, request, new TypeReference<Response<DataLoadResponse>>() {
        }).getData();
    }

    @Deprecated
    public DataLoadResponse hiveLoad(HiveRequest request) throws Exception {
        // v1 hive load on "/data/hive". hiveLoadV2 below sends the same request to the v2 data
        // root.
        String url = String.format("%s/hive", DATA_URL);
        return postFor(url, request, new TypeReference<Response<DataLoadResponse>>() {
        }).getData();
    }

    public DataLoadResponse hiveLoadV2(HiveRequest request) throws Exception {
        // Identical to hiveLoad except that the URL root is DATA_URL_V2.
        String url = String.format("%s/hive", DATA_URL_V2);
        return postFor(url, request, new TypeReference<Response<DataLoadResponse>>() {
        }).getData();
    }

    public DataLoadResponse fileLoad(FileRequest request) throws Exception {
        // Final step of localFileLoad, after the source URL has been replaced with the uploaded
        // copy.
        String url = String.format("%s/file", DATA_URL);
        return postFor(url, request, new TypeReference<Response<DataLoadResponse>>() {
        }).getData();
    }

    public LoadImageSetResponse imageSetLoad(ImageSetRequest request) throws Exception {
        // Final step of localImageSetLoad.
        String url = String.format("%s/image-set", DATA_URL);
        return postFor(url, request, new TypeReference<Response<LoadImageSetResponse>>() {
        }).getData();
    }

    public GraphLoadResponse graphLoad(GraphRequest request) throws Exception {
        // Posts a graph load request to "/data/graph".
        String url = String.format("%s/graph", DATA_URL);
        return postFor(url, request, new TypeReference<Response<GraphLoadResponse>>() {
        }).getData();
    }

    public FileDataLoadResponse fileDataLoad(FileDataLoadRequest request) throws Exception {
        // Final step of localFileDataLoad.
        String url = String.format("%s/fileData", DATA_URL);
        return postFor(url, request, new TypeReference<Response<FileDataLoadResponse>>() {
        }).getData();
    }

    //endregion

    //region FileData

    public FileData getFileData(String prn) throws Exception {
        // Returns the first FileData in the filtered page, or null when the list is null or empty.
        String url = String.format("%s?prn=%s", FILEDATA_URL, prn);
        List<FileData> list = getFor(url, new TypeReference<Response<Page<List<FileData>>>>() {
        }).getData().getList();
        if (list == null || list.isEmpty()) {
            return null;
        } else {
            return list.get(0);
        }
    }

    public Page<List<FileData>> getFileDatas(QueryBuilder builder) throws Exception {
        // Builder listing returning the whole Page.
        String url = String.format("%s?%s", FILEDATA_URL, builder.toQueryString());
        return getFor(url, new TypeReference<Response<Page<List<FileData>>>>() {
        }).getData();
    }

    public FileData createFileData(FileData fileData) throws Exception {
        // Posts without an upsert parameter.
        return postFor(FILEDATA_URL, fileData, new TypeReference<Response<FileData>>() {
        }).getData();
    }

    public FileData patchFileData(FileData fileData) throws Exception {
        // PATCH to the collection URL, with the target taken from the body's prn.
        return patchFor(FILEDATA_URL, fileData, new TypeReference<Response<FileData>>() {
        }).getData();
    }

    public FileData updateFileData(String prn, FileData fileData) throws Exception {
        // Writes the prn into the caller's FileData before patching.
        fileData.setPrn(prn);
        return patchFileData(fileData);
    }

    public FileData createFileData(FileData fileData, boolean upsert) throws Exception {
        // Same upsert rendering as the other create methods.
        String url = String.format("%s?upsert=%s", FILEDATA_URL, upsert);
        return postFor(url, fileData, new TypeReference<Response<FileData>>() {
        }).getData();
    }

    public FileData deleteFileData(String prn) throws Exception {
        // v1 single delete, returning the deleted FileData.
        String url = String.format("%s?prn=%s", FILEDATA_URL, prn);
        return deleteFor(url, new TypeReference<Response<FileData>>() {
        }).getData();
    }

    public List<DeleteResponse> deleteFileData(List<String> prns) throws Exception {
        // Batch delete with force=false.
        return deleteFileData(prns, false);
    }

    public List<DeleteResponse> deleteFileData(List<String> prns, boolean force) throws Exception {
        // Sends only force in the query, with the prn list as the DELETE body.
        String url = String.format("%s?force=%s", FILEDATA_URL_V2, force);
        return deleteFor(url, prns, new TypeReference<Response<List<DeleteResponse>>>() {
        }).getData();
    }

    public byte[] downloadFileData(String prn) throws Exception {
        // Buffered download. downloadFileDataForStream uses the same URL.
        String url = String.format("%s/download?prn=%s", FILEDATA_URL, prn);
        return download(url);
    }

    public InputStream downloadFileDataForStream(String prn) throws Exception {
        String url = String.format("%s/download?prn=%s", FILEDATA_URL, prn);
        return downloadForStream(url);
    }
    //endregion

    //region Job

    public Job createJob(Job job, boolean upsert) throws Exception {
        // The only job-creation method, and it always sends an upsert value.
        String url = String.format("%s?upsert=%s", JOB_URL, upsert);
        return postFor(url, job, new TypeReference<Response<Job>>() {
        }).getData();
    }

    public Job cancelJob(String prn) throws Exception {
        // Cancels through a bodyless PUT on "/jobs/cancel" and returns the Job from the reply.
        String url = String.format("%s/cancel?prn=%s", JOB_URL, prn);
        return putFor(url, new TypeReference<Response<Job>>() {
        }).getData();
    }

    public Job deleteJob(String prn) throws Exception {
        // v1 single delete, returning the deleted Job.
        String url = String.format("%s?prn=%s", JOB_URL, prn);
        return deleteFor(url, new TypeReference<Response<Job>>() {
        }).getData();
    }

    public List<String> deleteJob(List<String> prns) throws Exception {
        // Batch delete with force=false.
        return deleteJob(prns, false);
    }

    public List<String> deleteJob(List<String> prns, boolean force) throws Exception {
        // Unlike the other batch deletes, the reply is decoded as a list of Strings, not
        // DeleteResponse objects.
        String url = String.format("%s?force=%s", JOB_URL_V2, force);
        return deleteFor(url, prns, new TypeReference<Response<List<String>>>() {
        }).getData();
    }

    public Job getJob(String prn) throws Exception {
        // Returns the first job in the filtered page, or null when there is none.
        String url = String.format("%s?prn=%s", JOB_URL, prn);
        List<Job> list = getFor(url, new TypeReference<Response<Page<List<Job>>>>() {
        }).getData().getList();
        if (list == null || list.isEmpty()) {
            return null;
        } else {
            return list.get(0);
        }
    }

    @Deprecated
    public List<Job> getJobs(ListElementQuery query) throws Exception {
        // Deprecated JSON "query" form returning only the list.
        String queryStr = URLEncoder.encode(Serdes.serializeAsJsonString(query), "UTF-8");
        String url = String.format("%s?query=%s", JOB_URL, queryStr);
        return getFor(url, new TypeReference<Response<Page<List<Job>>>>() {
        }).getData().getList();
    }

    public Job rollbackJob(String jobPrn) throws Exception {
        // Rollback is sent as a DELETE on "/jobs/rollback" with the prn in the query, and it
        // returns a Job.
        String url = String.format("%s/rollback?prn=%s", JOB_URL, jobPrn);
        return deleteFor(url, new TypeReference<Response<Job>>() {
        }).getData();
    }

    public Page<List<Job>> getJobs(QueryBuilder builder) throws Exception {
        // Builder listing returning the whole Page.
        String url = String.format("%s?%s", JOB_URL, builder.toQueryString());
        return getFor(url, new TypeReference<Response<Page<List<Job>>>>() {
        }).getData();
    }

    @Deprecated
    public byte[] downloadJobReport(String jobPrn) throws Exception {
        // Deprecated buffered download of "/jobs/report". The stream form below uses the same URL.
        String url = String.format("%s/report?prn=%s", JOB_URL, jobPrn);
        return download(url);
    }

    @Deprecated
    public InputStream downloadJobReportForStream(String jobPrn) throws Exception {
        String url = String.format("%s/report?prn=%s", JOB_URL, jobPrn);
        return downloadForStream(url);
    }

    public List<LogEntry> getJobLogKey(String dagId, int runId, String nodeId) throws Exception {
        // The int runId becomes a decimal string, e.g. 3 gives "runId=3". dagId and nodeId are
        // inserted as given.
        String url = String.format("%s/logkey?dagId=%s&runId=%s&nodeId=%s",
                JOB_URL, dagId, String.valueOf(runId), nodeId);
        // Returns the log entries the server lists for that node run.
        return getFor(url, new TypeReference<Response<List<LogEntry>>>() {
        }).getData();
    }

    public String getJobLog(String dagId, int runId, String nodeId, String logKey) throws Exception {
        // Takes the same three ids as getJobLogKey plus a logKey, and returns the log text as one
        // String.
        String url = String.format("%s/logs?dagId=%s&runId=%s&nodeId=%s&logKey=%s",
                JOB_URL, dagId, String.valueOf(runId), nodeId, logKey);
        return getFor(url, new TypeReference<Response<String>>() {
        }).getData();
    }

    //endregion

    //region CronJob

    @Deprecated
    public CronJob createCronJob(CronJob cronJob, boolean upsert) throws Exception {
        // Deprecated creation from a CronJob object, with the upsert value in the query.
        String url = String.format("%s?upsert=%s", CRONJOB_URL, upsert);
        return postFor(url, cronJob, new TypeReference<Response<CronJob>>() {
        }).getData();

    }

    public CronJob createCronJob(CronJobFileRequest cronJobFileRequest) throws Exception {
        // Creates from a CronJobFileRequest posted to the base URL without an upsert parameter.
        return postFor(CRONJOB_URL, cronJobFileRequest, new TypeReference<Response<CronJob>>() {
        }).getData();
    }

    public CronJob patchCronJob(CronJob cronJob) throws Exception {
        // PATCH to the collection URL, with the target taken from the body's prn.
        return patchFor(CRONJOB_URL, cronJob, new TypeReference<Response<CronJob>>() {
        }).getData();
    }

    public CronJob updateCronJob(String prn, CronJob cronJob) throws Exception {
        // Writes the prn into the caller's CronJob before patching.
        cronJob.setPrn(prn);
        return patchCronJob(cronJob);
    }

    public CronJob runCronJob(String prn) throws Exception {
        // Triggers a run through a bodyless PUT on "/cron-jobs/run".
        String url = String.format("%s/run?prn=%s", CRONJOB_URL, prn);
        return putFor(url, new TypeReference<Response<CronJob>>() {
        }).getData();
    }

    public CronJob cancelCronJob(String prn) throws Exception {
        // Cancels through a bodyless PUT on "/cron-jobs/cancel".
        String url = String.format("%s/cancel?prn=%s", CRONJOB_URL, prn);
        return putFor(url, new TypeReference<Response<CronJob>>() {
        }).getData();
    }

    public CronJob deleteCronJob(String prn) throws Exception {
        // Single delete by prn, returning the deleted CronJob.
        String url = String.format("%s?prn=%s", CRONJOB_URL, prn);
        return deleteFor(url, new TypeReference<Response<CronJob>>() {
        }).getData();
    }

    public CronJob getCronJob(String prn) throws Exception {
        // Returns the first cron job in the filtered page, or null when there is none.
        String url = String.format("%s?prn=%s", CRONJOB_URL, prn);
        List<CronJob> list = getFor(url, new TypeReference<Response<Page<List<CronJob>>>>() {
        }).getData().getList();
        if (list == null || list.isEmpty()) {
            return null;
        } else {
            return list.get(0);
        }
    }

    @Deprecated
    public List<CronJob> getCronJobs(ListElementQuery query) throws Exception {
        // Deprecated JSON "query" form returning only the list.
        String queryStr = URLEncoder.encode(Serdes.serializeAsJsonString(query), "UTF-8");
        String url = String.format("%s?query=%s", CRONJOB_URL, queryStr);
        return getFor(url, new TypeReference<Response<Page<List<CronJob>>>>() {
        }).getData().getList();
    }

    public Page<List<CronJob>> getCronJobs(QueryBuilder builder) throws Exception {
        String url = String.format("%s?%s", CRONJOB_URL, builder.toQueryString());
        return getFor(url, new TypeReference<Response<Page<List<CronJob>>>>() {
        }).getData();
    }

    @Deprecated
    public List<Job> getCronJobJobs(String prn, ListElementQuery query) throws Exception {
        String queryStr = URLEncoder.encode(Serdes.serializeAsJsonString(query), "UTF-8");
        // Lists the jobs of one cron job, with the JSON query after its prn.
        String url = String.format("%s/jobs?prn=%s&query=%s", CRONJOB_URL, prn, queryStr);
        return getFor(url, new TypeReference<Response<Page<List<Job>>>>() {
        }).getData().getList();
    }

    public Page<List<Job>> getCronJobJobs(String prn, QueryBuilder builder) throws Exception {
        // Builder form of the per-cron-job job listing, returning the whole Page.
        String url = String.format("%s/jobs?prn=%s&%s", CRONJOB_URL, prn, builder.toQueryString());
        return getFor(url, new TypeReference<Response<Page<List<Job>>>>() {
        }).getData();
    }

    //endregion

    //region StreamJob

    public PreviewData previewStreamJob(StreamJob streamJob) throws Exception {
        // Posts the whole StreamJob definition to "/stream-jobs/preview" for preview data, without
        // any prn.
        String url = String.format("%s/preview", STREAMJOB_URL);
        return postFor(url, streamJob, new TypeReference<Response<PreviewData>>() {
        }).getData();
    }

    public StreamJob createStreamJob(StreamJob streamJob, boolean upsert) throws Exception {
        // Same upsert rendering as the other create methods.
        String url = String.format("%s?upsert=%s", STREAMJOB_URL, upsert);
        return postFor(url, streamJob, new TypeReference<Response<StreamJob>>() {
        }).getData();
    }

    public StreamJob deleteStreamJob(String prn) throws Exception {
        // Single delete by prn.
        String url = String.format("%s?prn=%s", STREAMJOB_URL, prn);
        return deleteFor(url, new TypeReference<Response<StreamJob>>() {
        }).getData();
    }

    public StreamJob startStreamJob(String prn) throws Exception {
        // Starts the job through a bodyless PATCH with the prn in the query.
        String url = String.format("%s/start?prn=%s", STREAMJOB_URL, prn);
        return patchFor(url, new TypeReference<Response<StreamJob>>() {
        }).getData();
    }

    public StreamJob stopStreamJob(String prn) throws Exception {
        // Stops the job through a bodyless PATCH, the counterpart of startStreamJob.
        String url = String.format("%s/stop?prn=%s", STREAMJOB_URL, prn);
        return patchFor(url, new TypeReference<Response<StreamJob>>() {
        }).getData();
    }

    public StreamJob getStreamJob(String prn) throws Exception {
        String url = String.format("%s?prn=%s", STREAMJOB_URL, prn);
        // Returns the first stream job in the filtered page, or null when there is none.
        List<StreamJob> list = getFor(url, new TypeReference<Response<Page<List<StreamJob>>>>() {
        }).getData().getList();
        if (list == null || list.isEmpty()) {
            return null;
        } else {
            return list.get(0);
        }
    }

    @Deprecated
    public List<StreamJob> getStreamJobs(ListElementQuery query) throws Exception {
        // Deprecated JSON "query" form returning only the list.
        String queryStr = URLEncoder.encode(Serdes.serializeAsJsonString(query), "UTF-8");
        String url = String.format("%s?query=%s", STREAMJOB_URL, queryStr);
        return getFor(url, new TypeReference<Response<Page<List<StreamJob>>>>() {
        }).getData().getList();
    }

    public Page<List<StreamJob>> getStreamJobs(QueryBuilder builder) throws Exception {
        // Builder listing returning the whole Page.
        String url = String.format("%s?%s", STREAMJOB_URL, builder.toQueryString());
        return getFor(url, new TypeReference<Response<Page<List<StreamJob>>>>() {
        }).getData();
    }

    public String getStreamJobLogs(String prn, String tailLines) throws Exception {
        // tailLines is a String inserted as is, so a null value is rendered as "tailLines=null".
        String url = String.format("%s/logs?prn=%s&tailLines=%s", STREAMJOB_URL, prn, tailLines);
        return getFor(url, new TypeReference<Response<String>>() {
        }).getData();
    }

    public String getStreamJobMetrics(String prn) throws Exception {
        // Returns the metrics reply as one String without further decoding.
        String url = String.format("%s/metrics?prn=%s", STREAMJOB_URL, prn);
        return getFor(url, new TypeReference<Response<String>>() {
        }).getData();
    }

    //endregion

    //region Blob

    public Blob getBlob(String prn) throws Exception {
        // Returns the first blob in the filtered page, or null when there is none.
        String url = String.format("%s?prn=%s", BLOB_URL, prn);
        List<Blob> list = getFor(url, new TypeReference<Response<Page<List<Blob>>>>() {
        }).getData().getList();
        if (list == null || list.isEmpty()) {
            return null;
        } else {
            return list.get(0);
        }
    }

    public Page<List<Blob>> getBlobs(QueryBuilder builder) throws Exception {
        // Builder listing returning the whole Page.
        String url = String.format("%s?%s", BLOB_URL, builder.toQueryString());
        return getFor(url, new TypeReference<Response<Page<List<Blob>>>>() {
        }).getData();
    }

    public Blob createBlob(Blob blob) throws Exception {
        // Posts without an upsert parameter.
        return postFor(BLOB_URL, blob, new TypeReference<Response<Blob>>() {
        }).getData();
    }

    public Blob updateBlob(Blob blob) throws Exception {
        // Unlike the other update methods, takes no prn argument, so the Blob must already carry
        // its prn.
        return patchFor(BLOB_URL, blob, new TypeReference<Response<Blob>>() {
        }).getData();
    }

    public Blob createBlob(Blob blob, boolean upsert) throws Exception {
        // Same upsert rendering as the other create methods.
        String url = String.format("%s?upsert=%s", BLOB_URL, upsert);
        return postFor(url, blob, new TypeReference<Response<Blob>>() {
        }).getData();
    }

    public Blob deleteBolb(String prn) throws Exception {
        // Single delete by prn, appended as is.
        String url = BLOB_URL + "?prn=" + prn;
        return deleteFor(url, new TypeReference<Response<Blob>>() {
        }).getData();
    }

    //endregion

    //region Exists

    public Map<String, Boolean> exists(String... prns) throws Exception {
        // A null varargs array returns null without a request. A call with zero arguments still
        // sends "prns=" with an empty value.
        if (prns == null) {
            return null;
        }
        // Prns are comma-joined, e.g. exists("a", "b") requests ".../prns/exists?prns=a,b". The
        // reply is decoded as a String-to-Boolean map.
        String url = String.format("%s?prns=%s", EXISTS_URL, String.join(",", prns));
        return getFor(url, new TypeReference<Response<Map<String, Boolean>>>() {
        }).getData();
    }

    //endregion

    //endregion

    //region New APIs with REST v1

    public DataConvertResponse exportTableFile(String prn, FileConvertRequest fileConvertRequest)
            throws Exception {
        // Posts the conversion request to "/tables/export" for the given table and returns the
        // conversion response.
        return postFor(String.format("%s/export?prn=%s", TABLE_URL, prn), fileConvertRequest,
                new TypeReference<Response<DataConvertResponse>>() {
                }).getData();
    }

    public ExportFileResponse getTableFile(String prn, StorageFormat storageFormat)
            throws Exception {
        // Reads the export for one storage format with GET on the same "/tables/export" path. The
        // format is rendered with toString().
        return getFor(
                String.format("%s/export?prn=%s&storageFormat=%s", TABLE_URL, prn, storageFormat),
                new TypeReference<Response<ExportFileResponse>>() {
                }
        ).getData();
    }
    //endregion


    //region Import of local files
    public DataLoadResponse localFileLoad(FileRequest request) throws Exception {
        // Treats the source URL as a local file path. A missing file fails inside uploadData
        // before anything is sent.
        File file = new File(request.getDataSource().getUrl());
        // Uploads with no target path and no expiry, so neither the "url" nor the expiry pair is
        // sent.
        String tmpUrl = uploadData(null, file);
        // Mutates the caller's request in place. The source now points at the uploaded copy,
        // marked as HDFS, and stays changed after the call.
        request.getDataSource().setUrl(tmpUrl);
        request.getDataSource().setProtocol(Protocol.HDFS);

        // Infers a schema only when the target has none. This must follow the URL rewrite, so that
        // the preview reads the uploaded copy rather than the local path.
        if (request.getDataTarget().getSchema() == null) {
            // Asks for one non-random row, since only the schema of the preview is kept.
            PreviewData previewData = filePreview(request.getDataSource(), 1, false);
            request.getDataTarget().setSchema(previewData.getSchema());
        }

        return fileLoad(request);
    }

    public LoadImageSetResponse localImageSetLoad(ImageSetRequest imageSetRequest)
            throws Exception {
        // Same upload-and-rewrite steps as localFileLoad, but with no schema inference.
        File file = new File(imageSetRequest.getDataSource().getUrl());
        String tmpUrl = uploadData(null, file);
        imageSetRequest.getDataSource().setUrl(tmpUrl);
        // The caller's request keeps the uploaded URL and the HDFS protocol after this call.
        imageSetRequest.getDataSource().setProtocol(Protocol.HDFS);

        return imageSetLoad(imageSetRequest);
    }

    public FileDataLoadResponse localFileDataLoad(FileDataLoadRequest fileDataLoadRequest)
            throws Exception {
        // Same upload-and-rewrite steps again, then loads the file data.
        File file = new File(fileDataLoadRequest.getDataSource().getUrl());
        String tmpUrl = uploadData(null, file);
        fileDataLoadRequest.getDataSource().setUrl(tmpUrl);
        fileDataLoadRequest.getDataSource().setProtocol(Protocol.HDFS);

        return fileDataLoad(fileDataLoadRequest);
    }
    //endregion

    //region Big Image Set

    //region ImageGroup

    public ImageGroup createImageGroup(ImageGroup imageGroup) throws Exception {
        // Creates a group from its definition object.
        return postFor(IMAGE_GROUP_URL, imageGroup, new TypeReference<Response<ImageGroup>>() {
        }).getData();
    }

    public ImageGroup createImageGroup(String imageGroupPrn, List<String> imagePrns) throws Exception {
        // Builds a group from existing image prns, which are sent as the JSON body to
        // "/image-groups/load".
        String url = String.format("%s/load?imageGroupPrn=%s", IMAGE_GROUP_URL, imageGroupPrn);
        return postFor(url, imagePrns, new TypeReference<Response<ImageGroup>>() {
        }).getData();
    }

    public ImageGroup patchImageGroup(ImageGroup imageGroup) throws Exception {
        // PATCH to the collection URL, with the target taken from the body's prn.
        return patchFor(IMAGE_GROUP_URL, imageGroup, new TypeReference<Response<ImageGroup>>() {
        }).getData();
    }

    public List<ImageGroup> deleteImageGroups(List<String> imageGroupPrns) throws Exception {
        // Prns go comma-joined in the query, with no DELETE body, e.g. ["g1", "g2"] gives
        // "imageGroupPrns=g1,g2". A null list throws NullPointerException before any request.
        String url = String.format("%s?imageGroupPrns=%s", IMAGE_GROUP_URL, String.join(",", imageGroupPrns));
        return deleteFor(url, new TypeReference<Response<List<ImageGroup>>>() {
        }).getData();
    }

    public ImageGroup appendImgsToImageGroup(String imageGroupPrn, List<String> imagePrns) throws Exception {
        // Posts the image prns to "/image-groups/append" for the named group.
        String url = String.format("%s/append?imageGroupPrn=%s", IMAGE_GROUP_URL, imageGroupPrn);
        return postFor(url, imagePrns, new TypeReference<Response<ImageGroup>>() {
        }).getData();
    }

    public ImageGroup removeImgsFromImageGroup(String imageGroupPrn, List<String> imagePrns) throws Exception {
        // Same shape as the append call, but on "/image-groups/remove".
        String url = String.format("%s/remove?imageGroupPrn=%s", IMAGE_GROUP_URL, imageGroupPrn);
        return postFor(url, imagePrns, new TypeReference<Response<ImageGroup>>() {
        }).getData();
    }

    public Page<List<ImageGroup>> getImageGroups(QueryBuilder builder) throws Exception {
        // Builder listing returning the whole Page.
        String url = String.format("%s?%s", IMAGE_GROUP_URL, builder.toQueryString());
        return getFor(url, new TypeReference<Response<Page<List<ImageGroup>>>>() {
        }).getData();
    }

    public InputStream downloadImageGroup(String imageGroupPrn) throws Exception {
        // Stream-only download of a group. The caller closes the stream.
        String url = String.format("%s/download?imageGroupPrn=%s", IMAGE_GROUP_URL, imageGroupPrn);
        return downloadForStream(url);
    }

    public Job packageImageGroup(String imageGroupPrn, boolean force) throws Exception {
        // Posts an explicit null body with imageGroupPrn and force in the query, and returns the
        // Job from the reply.
        String url = String.format("%s/package?imageGroupPrn=%s&force=%s", IMAGE_GROUP_URL, imageGroupPrn, force);
        return postFor(url, null, new TypeReference<Response<Job>>() {
        }).getData();
    }

    //endregion

    //region Image

    public Image createImage(Image image) throws Exception {
        // Creates one image.
        return postFor(IMAGE_URL, image, new TypeReference<Response<Image>>() {
        }).getData();
    }

    public List<Image> createImages(List<Image> images) throws Exception {
        // Batch create through "/images/batch", returning the created list.
        String url = String.format("%s/batch", IMAGE_URL);
        return postFor(url, images, new TypeReference<Response<List<Image>>>() {
        }).getData();
    }

    public Page<List<Image>> getImages(
            ImageListRequest imageListRequest,
            QueryBuilder.PageRequest pageRequest
    ) throws Exception {
        // Rejects a "limit"-type page request before any URL is built.
        validPageParameters(pageRequest);
        // Renders the page request through a fresh QueryBuilder. searchImages instead uses the
        // page request's own toQueryString().
        QueryBuilder queryBuilder = new QueryBuilder();
        queryBuilder.page(pageRequest);

        String url = String.format("%s/list?%s", IMAGE_URL, queryBuilder.toQueryString());
        // The list filter is the POST body, and only the paging is in the query.
        return postFor(url, imageListRequest, new TypeReference<Response<Page<List<Image>>>>() {}).getData();
    }

    public Page<List<Image>> searchImages(
            ImageSearchRequest imageSearchRequest,
            QueryBuilder.PageRequest pageRequest
    ) throws Exception {
        // Same page-type check as getImages.
        validPageParameters(pageRequest);

        String url = String.format("%s/search?%s", IMAGE_URL, pageRequest.toQueryString());
        // Search criteria go in the body, and paging comes from pageRequest.toQueryString().
        return postFor(url, imageSearchRequest, new TypeReference<Response<Page<List<Image>>>>() {}).getData();
    }

    //endregion

    //region Label

    public LabelResult createLabel(LabelResult label) throws Exception {
        // Creates one label result.
        return postFor(LABEL_URL, label, new TypeReference<Response<LabelResult>>() {
        }).getData();
    }

    public List<LabelResult> createLabels(List<LabelResult> labels) throws Exception {
        // Batch create through "/labels/batch".
        String url = String.format("%s/batch", LABEL_URL);
        return postFor(url, labels, new TypeReference<Response<List<LabelResult>>>() {
        }).getData();
    }

    public LabelResult updateLabel(LabelResult label, boolean force) throws Exception {
        // Force is written as "true" or "false" in the query, and the label itself is the PATCH
        // body.
        String url = String.format("%s?force=%s", LABEL_URL, force);
        return patchFor(url, label, new TypeReference<Response<LabelResult>>() {
        }).getData();
    }

    public Page<List<LabelResult>> searchLabels(
            ImageLabelSearchRequest imageLabelSearchRequest,
            QueryBuilder.PageRequest pageRequest
    ) throws Exception {
        // Applies the same page-type check before searching labels.
        validPageParameters(pageRequest);
        String url = String.format("%s/search?%s", LABEL_URL, pageRequest.toQueryString());
        // Search criteria go in the body and paging in the query.
        return postFor(url, imageLabelSearchRequest, new TypeReference<Response<Page<List<LabelResult>>>>() {}).getData();
    }

    private void validPageParameters(QueryBuilder.PageRequest pageRequest) {
        // Only the exact type "limit" is rejected. A null type passes, because Objects.equals is
        // null-safe. A null pageRequest throws NullPointerException.
        if (Objects.equals(pageRequest.getType(), "limit")) {
            // The exception carries Constants.BAD_REQUEST_STATUS and tells the caller to use page
            // and size paging instead.
            throw new ProphetException(Constants.BAD_REQUEST_STATUS, "page parameters must be page/size");
        }
    }
    //endregion

    //endregion

    //region Graph
    public Graph createGraph(Graph graph) throws Exception {
        // Posts without an upsert parameter.
        return postFor(GRAPH_URL, graph, new TypeReference<Response<Graph>>() {
        }).getData();
    }

    public Graph createGraph(Graph graph, boolean upsert) throws Exception {
        // Same upsert rendering as the other create methods.
        String url = String.format("%s?upsert=%s", GRAPH_URL, upsert);
        return postFor(url, graph, new TypeReference<Response<Graph>>() {
        }).getData();
    }

    public Graph getGraph(String prn) throws Exception {
        String url = String.format("%s?prn=%s", GRAPH_URL, prn);
        // Returns the first graph in the filtered page, or null when the list is null or empty.
        List<Graph> list = getFor(url, new TypeReference<Response<Page<List<Graph>>>>() { }).getData().getList();

        if (list == null || list.isEmpty()) {
            return null;
        } else {
            return list.get(0);
        }
    }

    public Graph deleteGraph(String prn) throws Exception {
        // Single delete by prn, appended as is.
        String url = GRAPH_URL + "?prn=" + prn;
        return deleteFor(url, new TypeReference<Response<Graph>>() {
        }).getData();
    }

    public Graph putGraph(Graph graph) throws Exception {
        // PUT to the collection URL, with the target taken from the body.
        return putFor(GRAPH_URL, graph, new TypeReference<Response<Graph>>() {
        }).getData();
    }

    public Graph patchGraph(Graph graph) throws Exception {
        // PATCH to the collection URL, with the target taken from the body's prn.
        return patchFor(GRAPH_URL, graph, new TypeReference<Response<Graph>>() {
        }).getData();
    }

    public Graph updateGraph(String prn, Graph graph) throws Exception {
        // Writes the prn into the caller's Graph before patching.
        graph.setPrn(prn);
        return patchGraph(graph);
    }

    public Page<List<Graph>> getGraphs(QueryBuilder builder) throws Exception {
        // Builder listing returning the whole Page.
        String url = String.format("%s?%s", GRAPH_URL, builder.toQueryString());
        return getFor(url, new TypeReference<Response<Page<List<Graph>>>>() {}).getData();
    }


    public byte[] downloadGraph(String prn, Boolean vertex, Boolean edge) throws Exception {
        // vertex and edge are Boolean objects, and a null one is rendered as "null", e.g.
        // "vertex=true&edge=null".
        String url = String.format("%s/download?prn=%s&vertex=%s&edge=%s", GRAPH_URL, prn, vertex, edge);
        return download(url);
    }
    public InputStream downloadGraphForStream(String prn,  Boolean vertex, Boolean edge) throws Exception {
        // Streaming counterpart with the identical URL. The caller closes the stream.
        String url = String.format("%s/download?prn=%s&vertex=%s&edge=%s", GRAPH_URL, prn, vertex, edge);
        return downloadForStream(url);
    }

    public PreviewData previewGraph(String prn, String type,  Long limit, boolean random) throws Exception {
        // The type string is inserted as given alongside the usual preview limit and random
        // values.
        String url = String.format("%s/preview?prn=%s&type=%s&limit=%s&random=%s",
                GRAPH_URL, prn, type, limit, random);
        return getFor(url, new TypeReference<Response<PreviewData>>() {}).getData();
    }

//endregion


    //region Relation
    public List<RefRelation> createRefRelation(List<RefRelation> refRelations) throws Exception{
        // Runs validWhenCreate on every element before any request is sent. An element whose check
        // throws stops the whole batch.
        for (RefRelation refRelation : refRelations) {
            refRelation.validWhenCreate();
        }
        // Posts the list to "/relations/reference".
        String url = String.format("%s/reference", RELATION_URL);
        return postFor(url, refRelations, new TypeReference<Response<List<RefRelation>>>() {
        }).getData();
    }


    public Page<List<RefRelation>> searchRefRelation(RelationSearchRequest request,
                                                     QueryBuilder.PageRequest pageRequest)  throws Exception{
        // Validates the search request first. Paging is taken from pageRequest.toQueryString()
        // without the validPageParameters check used by the image and label searches.
        request.valid();
        String url = String.format("%s/reference/search?%s",RELATION_URL,
                pageRequest.toQueryString());
        return postFor(url, request,new TypeReference<Response<Page<List<RefRelation>>>>() {}).getData();
    }

    public List<SrcRelation> createSrcRelation(List<SrcRelation> srcRelations)  throws Exception{
        // Validates every source relation before any request is sent, as createRefRelation does.
        for (SrcRelation srcRelation : srcRelations) {
            srcRelation.validWhenCreate();
        }
        // Posts the list to "/relations/source".
        String url = String.format("%s/source", RELATION_URL);
        return postFor(url, srcRelations, new TypeReference<Response<List<SrcRelation>>>() {
        }).getData();

    }


    public Page<List<SrcRelation>> searchSrcRelation(RelationSearchRequest request,
                                                     QueryBuilder.PageRequest pageRequest)  throws Exception {
        // Same validate-then-post flow as searchRefRelation, on the "/relations/source/search"
        // path.
        request.valid();
        String url = String.format("%s/source/search?%s",RELATION_URL,
                pageRequest.toQueryString());
        return postFor(url, request,new TypeReference<Response<Page<List<SrcRelation>>>>() {}).getData();
    }

    /**
     * The isHardDelete argument is sent as the "isAutoHardDelete" query parameter. A null value is
     * rendered as "null".
     */
    public RelieverRefResponse relieveRefRelation(RelationSearchRequest request,
                                                  Boolean isHardDelete)  throws Exception {
        // Validates the request before building the URL.
        request.valid();
        String url = String.format("%s/reference/reliever?isAutoHardDelete=%s",RELATION_URL,
                isHardDelete);
        return postFor(url, request,new TypeReference<Response<RelieverRefResponse>>() {}).getData();
    }

    /**
     * Returns a plain list with no paging parameters, after the same request.valid() check.
     */
    public List<RefRelationWithMoreInfo> searchRefRelationWithMoreInfo(RelationSearchRequest request)
            throws Exception {
        request.valid();
        String url = String.format("%s/reference/search/more-info", RELATION_URL);
        return postFor(url, request,new TypeReference<Response<List<RefRelationWithMoreInfo>>>() {}).getData();
    }
    //endregion
}
