/*
 * Checks the valid() methods of the request classes. Each failure is a ProphetException whose code
 * and message name the first thing found wrong, so the order of the checks is part of what is
 * tested.
 */
package com.dravetor.pdms.telamon.v1.rest.request;

import static com.dravetor.pdms.telamon.util.exception.ProphetErrorCode.*;
import static org.junit.jupiter.api.Assertions.*;

import com.dravetor.pdms.telamon.enumeration.Protocol;
import com.dravetor.pdms.telamon.model.CommonSchemaTerm;
import com.dravetor.pdms.telamon.util.exception.ProphetErrorCode;
import com.dravetor.pdms.telamon.util.exception.ProphetException;
import com.dravetor.pdms.telamon.v1.rest.request.data.Target;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class RequestValidTest {
    /**
     * For PARAMS_NULL the missing field is the first message argument, and for any other code the
     * text is the error detail.
     */
    private static void fails(Executable valid, ProphetErrorCode code, String what) {
        ProphetException e = assertThrows(ProphetException.class, valid);
        assertEquals(code, e.getCode());
        assertEquals(what, code == PARAMS_NULL ? e.getMsgArgs().get(0) : e.getErrorDetail());
    }

    @Test
    void emptyRequestsNameTheirFirstMissingField() {
        // Each of these job requests, with nothing set, reports its dataSource as the first
        // missing field.
        for (JobRequest r : List.of(new FileRequest(), new FileDataLoadRequest(), new ImageSetRequest(),
                new HiveRequest(), new JDBCRequest())) {
            fails(r::valid, PARAMS_NULL, "dataSource");
        }
        fails(new CronJobFileRequest()::valid, PARAMS_NULL, "namePattern");
        fails(new FileConvertRequest()::valid, PARAMS_NULL, "storageFormat");
        fails(new GraphRequest()::valid, PARAMS_NULL, "edge source");
        fails(new ModelImportRequest()::valid, PARAMS_NULL, "model");
        fails(new RtidbImportRequest()::valid, PARAMS_NULL, "table");
        // A relation search with no criteria fails as BAD_PARAMS instead of naming one missing
        // field.
        fails(new RelationSearchRequest()::valid, BAD_PARAMS, "must assign any params");
    }

    @Test
    void fileRequestChecksSourceAndTarget() {
        // Each step fixes the previous complaint, exposing the check order: source protocol, then
        // target prn present, then target prn a valid table prn, then schema present, then unique
        // column names.
        FileRequest r = new FileRequest();
        r.setDataSource(FileRequest.FileSource.builder().url("hdfs://h/f").build());
        r.setDataTarget(new Target());
        fails(r::valid, PARAMS_NULL, "dataSource protocol");
        r.getDataSource().setProtocol(Protocol.HDFS);
        fails(r::valid, PARAMS_NULL, "dataTarget prn");
        r.getDataTarget().setPrn("ns/t");
        // "ns/t" has no type suffix, so it is refused as a bad prn, while "ns/t.table" passes.
        fails(r::valid, BAD_PARAMS, "dataTarget prn ns/t");
        r.getDataTarget().setPrn("ns/t.table");
        fails(r::valid, PARAMS_NULL, "dataTarget schema");
        // Two columns named c count as a duplicate even though their types are equal too.
        r.getDataTarget().setSchema(List.of(new CommonSchemaTerm("c", "Int"), new CommonSchemaTerm("c", "Int")));
        fails(r::valid, SCHEMA_DUPLICATE_COLUMNS, "dataTarget schema duplicate column c");
        r.getDataTarget().setSchema(List.of(new CommonSchemaTerm("c", "Int")));
        // Once every check passes, valid returns true rather than nothing.
        assertTrue(r.valid());
    }
}
