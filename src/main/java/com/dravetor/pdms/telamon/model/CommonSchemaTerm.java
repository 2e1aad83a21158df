/*
 * A serializable column definition that pairs a name with a type string. Equality treats the name
 * as case-sensitive and the type as case-insensitive. Two checks are offered: valid returns a
 * boolean, requiring a non-empty name and a type that TableSchemaType.toEnum recognizes.
 * validAndException throws a ProphetException instead, uses a different name check, and can also
 * reject TableSchemaType.NullType.
 */
package com.dravetor.pdms.telamon.model;

import com.dravetor.pdms.telamon.enumeration.TableSchemaType;
import com.dravetor.pdms.telamon.util.StringUtil;
import com.dravetor.pdms.telamon.util.exception.ProphetErrorCode;
import com.dravetor.pdms.telamon.util.exception.ProphetException;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;

import io.swagger.annotations.ApiModel;

import java.io.Serializable;
import java.util.Locale;
import java.util.Objects;

@ApiModel
public class CommonSchemaTerm implements Serializable {

    private String name;
    private String type;

    public CommonSchemaTerm() {
    }

    public CommonSchemaTerm(String name, String type) {
        this.name = name;
        this.type = type;
    }


    /**
     * The name must match exactly, but the type matches ignoring case, so ("a","INT") equals
     * ("a","int"). hashCode lowers the type to agree.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof CommonSchemaTerm)) {
            return false;
        }
        CommonSchemaTerm schema = (CommonSchemaTerm) obj;
        if (this.name != null) {
            if (!this.name.equals(schema.name))
                return false;
        } else {
            if (schema.name != null)
                return false;
        }
        // the type is compared case-insensitively
        if (this.type != null) {
            if (!this.type.equalsIgnoreCase(schema.type))
                return false;
        } else {
            if (schema.type != null)
                return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Lowering the type with Locale.ROOT keeps hashCode consistent with the case-insensitive
        // type match in equals, so ("a","INT") and ("a","int") hash alike no matter what the
        // default locale is.
        return Objects.hash(name, type == null ? null : type.toLowerCase(Locale.ROOT));
    }

    public boolean valid() {
        if (Strings.isNullOrEmpty(this.name) || Strings.isNullOrEmpty(this.type)) {
            return false;
        }
        // Once both strings are non-empty, the result depends only on whether toEnum returns a
        // non-null value for the type.
        return TableSchemaType.toEnum(this.type) != null;
    }

    public void validAndException() {
        // Passing TRUE skips the NullType rejection, so a type that maps to NullType passes by
        // default.
        validAndException(Boolean.TRUE);
    }

    public void validAndException(Boolean skipNullTypeCheck) {

        // Unlike valid, this method checks the name with StringUtil.isNullOrContainsBlank instead
        // of Strings.isNullOrEmpty.
        if (StringUtil.isNullOrContainsBlank(this.name)) {
            throw new ProphetException(ProphetErrorCode.SCHEMA_COLUMN_EMPTY_ERROR);
        }

        Boolean isInvalid = Strings.isNullOrEmpty(this.type) || TableSchemaType.toEnum(this.type) == null;
        // skipNullTypeCheck is unboxed here, so it must not be null. When it is false, a type that
        // toEnum maps to NullType counts as invalid as well.
        if (!skipNullTypeCheck) {
            isInvalid = isInvalid || TableSchemaType.NullType.equals(TableSchemaType.toEnum(this.type));
        }

        if (isInvalid) {
            // The error carries the column name as a parameter list and a message naming both the
            // column and the type, for example "column: a, not support type foo".
            throw new ProphetException(ProphetErrorCode.SCHEMA_TYPE_NOT_SUPPORT,
                    Lists.newArrayList(this.name), String.format("column: %s, not support type %s", this.name, this.type));
        }
    }

    public String getName() {
        return this.name;
    }

    public String getType() {
        return this.type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "CommonSchemaTerm(name=" + this.getName() + ", type=" + this.getType() + ")";
    }
}
