/*
 * Parses, checks and builds resource names of the form namespace/name.type or
 * namespace/groupName.groupType/name.type, where each name part must match NAME_PATTERN and each
 * type must be known to PRNType. Static helpers work on raw strings: isValid is the full check,
 * generator turns a checked string into an instance through the builder, and the getX helpers pull
 * out single parts by splitting on slashes, mostly without the full check. Instances come only
 * from PRNBuilder, whose build methods run the chainable needX checks. Instances compare and hash
 * by their rendered toString text.
 */
package com.dravetor.pdms.telamon.v1.util;

import com.dravetor.pdms.telamon.util.exception.ProphetErrorCode;
import com.dravetor.pdms.telamon.util.exception.ProphetException;
import com.dravetor.pdms.telamon.v1.enumeration.PRNType;
import com.google.common.base.Strings;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

public class PRN {

    private static final Logger log = LoggerFactory.getLogger(PRN.class);

    /**
     * Used as a regex by split, where a slash is literal, and as a plain substring by
     * countOccurrencesOf in hasGroup.
     */
    private static final String SPACE_SPLITER = "/";

    /**
     * Regex for a literal dot; toPath also passes it to replaceAll, so every dot in the string
     * becomes an underscore.
     */
    private static final String NAME_TYPE_SPLITER = "\\.";

    private static final int NAME_TYPE_BLOCKS = 2;

    /**
     * A simple PRN splits into namespace and name.type; a grouped one adds groupName.groupType
     * between them.
     */
    private static final int SIMPLE_BLOCKS = 2;

    private static final int GROUP_BLOCKS = 3;

    /**
     * Anchored at both ends, so find in validName succeeds only when the whole part is ASCII
     * letters, digits, underscore, hyphen or plus; dots and slashes are excluded, which keeps both
     * splits unambiguous.
     */
    private static final Pattern NAME_PATTERN = Pattern.compile("^(?<name>[a-zA-Z0-9_\\-\\+]+)$");

    private String namespace;

    private String groupName;

    private PRNType groupType;

    private String name;

    private PRNType type;

    private PRN(PRNBuilder builder) {
        this.namespace = builder.namespace;
        this.groupName = builder.groupName;
        this.groupType = builder.groupType;
        this.name = builder.name;
        this.type = builder.type;
    }

    public static PRNBuilder builder() {
        return new PRNBuilder();
    }

    /**
     * Returns null rather than throwing for any string isValid rejects. This split has no limit,
     * unlike the one in isValid, but isValid has already refused empty parts, so both see the same
     * pieces. Example: "ns/g.t1/n.t2" gives namespace ns, group g with type t1 and name n with
     * type t2, where t1 must be a group type and t2 a simple type.
     */
    public static PRN generator(String prn) {
        if (!isValid(prn)) {
            return null;
        }
        String[] spaces = prn.split(SPACE_SPLITER);
        if (spaces.length != SIMPLE_BLOCKS && spaces.length != GROUP_BLOCKS) {
            return null;
        }

        PRNBuilder builder = PRN.builder();
        builder.namespace(spaces[0]);

        if (spaces.length == SIMPLE_BLOCKS) {
            String[] nameAndType = getNameAndType(spaces[1]);
            if (nameAndType == null) {
                return null;
            }
            builder.name(nameAndType[0]);
            builder.type(PRNType.toEnum(nameAndType[1]));
        } else if (spaces.length == GROUP_BLOCKS) {
            String[] groupNameAndType = getNameAndType(spaces[1]);
            String[] nameAndType = getNameAndType(spaces[2]);
            if (groupNameAndType == null || nameAndType == null) {
                return null;
            }

            builder.groupName(groupNameAndType[0]);
            builder.groupType(PRNType.toEnum(groupNameAndType[1]));
            builder.name(nameAndType[0]);
            builder.type(PRNType.toEnum(nameAndType[1]));
        }
        // build throws IllegalArgumentException from its needX checks and returns null on a bad
        // group, though isValid has already checked both.
        return builder.build();
    }

    /**
     * Same parsing as generator, but a null result becomes a ProphetException with PRN_ERROR and
     * the offending string.
     */
    public static PRN generatorThrowException(String prn) {
        PRN res = generator(prn);
        if (res == null) {
            throw new ProphetException(ProphetErrorCode.PRN_ERROR,
                String.format("prn format is error: [{%s}]", prn));
        }
        return res;
    }

    public static boolean isValid(String prnStr) {
        if (StringUtils.isEmpty(prnStr)) {
            return false;
        }
        // The -1 limit keeps trailing empty pieces, so "ns/a.t/" counts as three pieces and then
        // fails on the empty last part instead of passing as a simple PRN.
        String[] spaces = prnStr.split(SPACE_SPLITER, -1);
        if (spaces.length != SIMPLE_BLOCKS && spaces.length != GROUP_BLOCKS) {
            log.warn("spaces.length != SIMPLE_BLOCKS && spaces.length != GROUP_BLOCKS");
            return false;
        }

        if (!validName(spaces[0])) {
            log.warn("!validName(spaces[0])");
            return false;
        }

        if (spaces.length == SIMPLE_BLOCKS) {
            return validNameAndType(spaces[1]);
        }
        if (spaces.length == GROUP_BLOCKS) {
            // The middle part must carry a group type and the last part a simple type; the two
            // type sets are checked separately.
            return validGroupNameAndType(spaces[1]) && validNameAndType(spaces[2]);
        }
        return false;
    }

    /**
     * Like validNameAndType but accepts only types in GROUP_TYPES; getNameAndType has already
     * required that PRNType recognises the type at all.
     */
    private static boolean validGroupNameAndType(String space) {
        String[] nameAndType = getNameAndType(space);
        if (nameAndType == null) {
            return false;
        }
        String name = nameAndType[0];
        String type = nameAndType[1];
        if (!validName(name)) {
            return false;
        }
        return PRNType.GROUP_TYPES.contains(type);
    }

    /**
     * Checks one name.type part, accepting only types listed in SIMPLE_TYPES.
     */
    public static boolean validNameAndType(String space) {
        String[] nameAndType = getNameAndType(space);
        if (nameAndType == null) {
            return false;
        }
        String name = nameAndType[0];
        String type = nameAndType[1];
        if (!validName(name)) {
            return false;
        }
        return PRNType.SIMPLE_TYPES.contains(type);
    }

    private static boolean validName(String name) {
        if (Strings.isNullOrEmpty(name)) {
            return false;
        }
        Matcher matcher = NAME_PATTERN.matcher(name);
        return matcher.find();
    }

    /**
     * Counting pieces first rejects grouped strings before isValid does the full check.
     */
    public static boolean isSimplePrn(String prn) {
        if (StringUtils.isEmpty(prn)) {
            return false;
        }
        String[] spaces = prn.split(SPACE_SPLITER);
        return spaces.length == SIMPLE_BLOCKS && isValid(prn);
    }

    /**
     * Returns the text before the first slash without checking it; null when no second non-empty
     * piece exists, e.g. "ns" or "ns/", since split without a limit drops trailing empty pieces.
     */
    public static String getNamespace(String prn) {
        if (StringUtils.isEmpty(prn)) {
            return null;
        }
        String[] spaces = prn.split(SPACE_SPLITER);
        if (spaces.length < SIMPLE_BLOCKS) {
            return null;
        }
        return spaces[0];
    }

    /**
     * Returns the middle piece's name when the string has at least three slash pieces and that
     * piece parses as name.type; the rest of the string is not checked.
     */
    public static String getGroupName(String prn) {
        String[] groupNameAndType = getGroupNameAndType(prn);
        if (groupNameAndType == null) {
            return null;
        }
        return groupNameAndType[0];
    }

    public static PRNType getGroupType(String prn) {
        String[] groupNameAndType = getGroupNameAndType(prn);
        if (groupNameAndType == null) {
            return null;
        }
        return PRNType.toEnum(groupNameAndType[1]);
    }

    /**
     * Turns this instance's group into a standalone simple PRN in the same namespace.
     * buildSimplePRN runs needType on the group type, so this throws IllegalArgumentException
     * unless that type is also in SIMPLE_TYPES; a non-group instance gets a RuntimeException.
     */
    public PRN extractGroupPrn() {
        if (hasGroup()) {
            return PRN.builder().namespace(this.namespace)
                .name(this.groupName)
                .type(this.groupType)
                .buildSimplePRN();
        }
        throw new RuntimeException("can't extract group from non-group element");
    }

    private static String[] getGroupNameAndType(String prn) {
        if (StringUtils.isEmpty(prn)) {
            return null;
        }
        String[] spaces = prn.split(SPACE_SPLITER);
        if (spaces.length < GROUP_BLOCKS) {
            return null;
        }

        return getNameAndType(spaces[1]);
    }

    /**
     * Splits one part into exactly [name, type]; null when the part is empty, has no dot or more
     * than one, has an invalid name, or has a type PRNType does not know. The -1 limit keeps "a."
     * as two pieces with an empty type; "a.b.c" gives three pieces and so null.
     */
    private static String[] getNameAndType(String space) {
        if (StringUtils.isEmpty(space)) {
            return null;
        }
        String[] nameAndType = space.split(NAME_TYPE_SPLITER, -1);
        if (nameAndType.length != NAME_TYPE_BLOCKS) {
            return null;
        }
        String name = nameAndType[0];
        String type = nameAndType[1];
        if (!validName(name) || PRNType.toEnum(type) == null) {
            return null;
        }
        return nameAndType;
    }

    /**
     * Counts slashes without parsing, so any string with two or more slashes counts as grouped,
     * valid or not.
     */
    public static Boolean hasGroup(String prn) {
        if (StringUtils.isEmpty(prn)) {
            return false;
        }
        int separatorCount = StringUtils.countOccurrencesOf(prn, SPACE_SPLITER);
        return separatorCount >= 2;
    }

    /**
     * Only groupName decides; groupType is not looked at.
     */
    public Boolean hasGroup() {
        return this.groupName != null;
    }

    /**
     * Keeps the first two pieces joined by a slash, e.g. "ns/g.t/n.u" becomes "ns/g.t"; null when
     * there are fewer than two slashes.
     */
    public static String getGroupPrn(String prn) {
        if (hasGroup(prn)) {
            String[] spaces = prn.split(SPACE_SPLITER);
            return String.format("%s/%s", spaces[0], spaces[1]);
        }
        return null;
    }

    /**
     * Takes the last part, the second piece when simple or the third when grouped, and returns its
     * name, or null if that part does not parse.
     */
    public static String getName(String prn) {
        if (StringUtils.isEmpty(prn)) {
            return null;
        }
        String[] spaces = prn.split(SPACE_SPLITER);
        if (spaces.length < SIMPLE_BLOCKS) {
            return null;
        }

        String nameAndTypeSpace = getNameAndTypes(prn);
        String[] nameAndType = getNameAndType(nameAndTypeSpace);
        return nameAndType != null ? nameAndType[0] : null;
    }

    /**
     * Picks the name.type piece by position: index 1 for two pieces, index 2 for three, and null
     * for any other count.
     */
    private static String getNameAndTypes(String prn) {
        if (StringUtils.isEmpty(prn)) {
            return null;
        }
        String[] spaces = prn.split(SPACE_SPLITER);
        if (spaces.length < SIMPLE_BLOCKS) {
            return null;
        }

        if (spaces.length == SIMPLE_BLOCKS) {
            return spaces[1];
        } else if (spaces.length == GROUP_BLOCKS) {
            return spaces[2];
        }
        return null;
    }

    /**
     * Same path as getName, but returns the enum for the last part's type.
     */
    public static PRNType getType(String prn) {
        if (StringUtils.isEmpty(prn)) {
            return null;
        }

        String nameAndTypeSpace = getNameAndTypes(prn);
        String[] nameAndType = getNameAndType(nameAndTypeSpace);
        return nameAndType != null ? PRNType.toEnum(nameAndType[1]) : null;
    }

    public static String toPath(String prn) {
        return toPath(prn, true);
    }

    /**
     * For a valid PRN, replaces every dot with an underscore and keeps slashes, e.g. "ns/orders.t"
     * becomes "ns/orders_t". With idempotent false, the current epoch milliseconds are added after
     * another underscore, so repeated calls give different paths. For valid input idempotent is
     * unboxed and must not be null; invalid input returns null.
     */
    public static String toPath(String prn, Boolean idempotent) {
        if (PRN.isValid(prn)) {
            String path = prn.replaceAll(PRN.NAME_TYPE_SPLITER, "_");
            if (!idempotent) {
                path = String.format("%s_%s", path, System.currentTimeMillis());
            }
            return path;
        }
        return null;
    }

    @Override
    public String toString() {
        // Uses the simple form unless groupName is non-empty and groupType is non-null; type must
        // be non-null or formatting throws NullPointerException. equals, hashCode and isValid all
        // work from this text.
        if (StringUtils.isEmpty(groupName) || StringUtils.isEmpty(groupType)) {
            return String.format("%s/%s.%s", namespace, name, type.toString());
        } else {
            return String.format("%s/%s.%s/%s.%s",
                namespace, groupName, groupType.toString(), name, type.toString());
        }
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Two PRNs are equal when their rendered strings match, which keeps equals consistent with
        // hashCode.
        return obj != null && obj instanceof PRN && obj.toString().equals(toString());
    }

    /**
     * Renders and re-parses, so an instance changed through its setters can be checked again.
     */
    public boolean isValid() {
        return isValid(toString());
    }

    @Deprecated
    public String toPath() {
        return toPath(toString());
    }

    /**
     * Each needX method throws IllegalArgumentException when one field breaks its rule and
     * otherwise returns this, so calls chain.
     */
    public PRN needNameSpace() {
        if (!validName(this.namespace)) {
            throw new IllegalArgumentException("namespace is invalid");
        }
        return this;
    }

    public PRN needName() {
        if (!validName(this.name)) {
            throw new IllegalArgumentException("name is invalid");
        }
        return this;
    }

    public PRN needType() {
        // The type must be in SIMPLE_TYPES, matched by its toString text.
        if (this.type == null || !PRNType.SIMPLE_TYPES.contains(this.type.toString())) {
            throw new IllegalArgumentException("type is invalid");
        }
        return this;
    }

    public PRN needGroupName() {
        if (!validName(this.groupName)) {
            throw new IllegalArgumentException("group name is invalid");
        }
        return this;
    }

    public PRN notNeedGroupName() {
        // Rejects any non-null group name, even an empty one.
        if (this.groupName != null) {
            throw new IllegalArgumentException("not need group name");
        }
        return this;
    }

    public PRN needGroupType() {
        if (this.groupType == null || !PRNType.GROUP_TYPES.contains(this.groupType.toString())) {
            throw new IllegalArgumentException("group type is invalid");
        }
        return this;
    }

    public PRN notNeedGroupType() {
        if (this.groupType != null) {
            throw new IllegalArgumentException("not need group type");
        }
        return this;
    }

    public String getNamespace() {
        return this.namespace;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public PRNType getGroupType() {
        return this.groupType;
    }

    public String getName() {
        return this.name;
    }

    public PRNType getType() {
        return this.type;
    }

    /**
     * Setters skip every check; isValid or the needX methods can re-check afterwards.
     */
    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupType(PRNType groupType) {
        this.groupType = groupType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(PRNType type) {
        this.type = type;
    }

    /**
     * Holds the five fields without checks; the three build methods differ only in how they treat
     * the group fields.
     */
    public static class PRNBuilder {

        private String namespace;

        private String groupName;

        private PRNType groupType;

        private String name;

        private PRNType type;

        PRNBuilder() {
        }

        public PRNBuilder namespace(String namespace) {
            this.namespace = namespace;
            return this;
        }

        public PRNBuilder groupName(String groupName) {
            this.groupName = groupName;
            return this;
        }

        public PRNBuilder groupType(PRNType groupType) {
            this.groupType = groupType;
            return this;
        }

        public PRNBuilder name(String name) {
            this.name = name;
            return this;
        }

        public PRNBuilder type(PRNType type) {
            this.type = type;
            return this;
        }

        /**
         * Name, namespace and type failures throw IllegalArgumentException, but bad group fields
         * return null. The group is checked once either groupName is non-empty or groupType is
         * set, and then both must be valid, so a lone group name or a lone group type gives null.
         */
        @Deprecated
        public PRN build() {
            PRN res = new PRN(this);
            res.needName()
                .needNameSpace()
                .needType();
            if (!Strings.isNullOrEmpty(this.groupName) || this.groupType != null) {
                if (!PRN.validName(this.groupName)) {
                    return null;
                }
                if (this.groupType == null || !PRNType.GROUP_TYPES.contains(this.groupType.toString())) {
                    return null;
                }
            }
            return res;
        }

        /**
         * Needs name, namespace and a simple type, with both group fields null; any failure throws
         * IllegalArgumentException.
         */
        public PRN buildSimplePRN() {
            PRN res = new PRN(this);
            res.needName()
                .needNameSpace()
                .needType()
                .notNeedGroupName()
                .notNeedGroupType();
            return res;
        }

        /**
         * Needs all five fields, with the group type from GROUP_TYPES; any failure throws
         * IllegalArgumentException.
         */
        public PRN buildDepGroupPRN() {
            PRN res = new PRN(this);
            res.needName()
                .needNameSpace()
                .needType()
                .needGroupName()
                .needGroupType();
            return res;
        }
    }
}
