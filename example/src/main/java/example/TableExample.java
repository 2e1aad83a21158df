/*
 * Walks one table through its life against a live server, printing each step. The group is created
 * first because the table's prn nests under the group's prn. Then come the table with a two-column
 * schema, a paged listing of the group, a read, a delete and a final read. Each call goes through
 * the one TelamonClient built from the url argument.
 */
package example;

import com.dravetor.pdms.telamon.client.Page;
import com.dravetor.pdms.telamon.client.QueryBuilder;
import com.dravetor.pdms.telamon.client.TelamonClient;
import com.dravetor.pdms.telamon.enumeration.TableSchemaType;
import com.dravetor.pdms.telamon.model.CommonSchemaTerm;
import com.dravetor.pdms.telamon.model.Table;
import com.dravetor.pdms.telamon.model.TableGroup;

import java.util.Arrays;
import java.util.List;

/**
 * Makes a table group and a table in it, lists the group's tables, reads the table back and
 * deletes it. Run with the server url as the argument.
 */
public class TableExample {
    public static void main(String[] args) throws Exception {
        // With no argument the client targets port 8080 on the local host.
        TelamonClient client = new TelamonClient(args.length > 0 ? args[0] : "http://127.0.0.1:8080");

        TableGroup group = new TableGroup();
        group.setPrn("demo/sales.table-group");
        group.setName("sales");
        System.out.println("created group: " + client.createTableGroup(group, true).getPrn());

        Table table = new Table();
        table.setPrn("demo/sales.table-group/orders.table");
        table.setName("orders");
        table.setSchema(Arrays.asList(new CommonSchemaTerm("id", TableSchemaType.IntegerType.toString()),
                new CommonSchemaTerm("amount", TableSchemaType.DoubleType.toString())));
        System.out.println("created table: " + client.createTable(table, true).getPrn());

        // getTotal counts every match, so it can exceed the entries printed from this page's list.
        Page<List<Table>> tables = client.getTableGroupsTables(group.getPrn(),
                new QueryBuilder().page(QueryBuilder.PageRequest.of(0, 10)));
        System.out.println("tables in the group: " + tables.getTotal());
        for (Table t : tables.getList()) {
            System.out.println("  " + t.getPrn() + " " + t.getSchema());
        }

        Table read = client.getTable(table.getPrn());
        System.out.println("read back: " + read.getName() + ", group " + read.getGroupPrn());
        System.out.println("deleted: " + client.deleteTable(table.getPrn()).getPrn());
        // Prints whatever getTable yields for the prn that was just deleted.
        System.out.println("after delete: " + client.getTable(table.getPrn()));
    }
}
