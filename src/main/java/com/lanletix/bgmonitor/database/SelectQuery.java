/*
 * Collects the parts of a SQLite SELECT (table, columns, where clause and arguments, grouping,
 * having and order) and runs them with SQLiteDatabase.query. A where clause can be built up with
 * appendWhere and addWhereArg before query is called. query checks that a table is set and that
 * the count of placeholders matches the count of arguments before it executes. toString renders
 * the same parts as readable text.
 */
package com.lanletix.bgmonitor.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectQuery
{
  private static final String TAG = SelectQuery.class.getSimpleName();
  private String[] columns = null;
  private String groupBy = null;
  private String having = null;
  private String orderBy = null;
  private String tableName = null;
  String whereClause = null;
  private List whereArgs = null;

  protected SelectQuery()
  {
  }

  public SelectQuery(String tableName)
  {
    this();

    // An empty or null table name throws at construction.
    if (TextUtils.isEmpty(tableName)) {
      throw new InvalidParameterException("SQL table is required.");
    }

    this.tableName = tableName;
  }

  /**
   * The where clause, arguments, grouping and having start out null; where parts can still be
   * added afterwards.
   */
  public SelectQuery(String tableName, String[] columns, String orderBy)
  {
    this(tableName);
    this.columns = columns;
    this.whereClause = null;
    this.whereArgs = null;
    this.groupBy = null;
    this.having = null;
    this.orderBy = orderBy;
  }

  public final Cursor query(SQLiteDatabase database)
  {
    if (TextUtils.isEmpty(this.tableName)) {
      throw new InvalidParameterException("SQL table is required.");
    }

    // Placeholders are counted as the characters lost by deleting every '?'. For "a=? AND b=?"
    // that count is 2, so a query with one argument throws an IllegalStateException. A '?' inside
    // a quoted literal also counts, and the check is skipped when either the clause or the
    // argument list is null.
    if ((this.whereClause != null) && (this.whereArgs != null)) {
      String literalValue = this.whereClause.replace("?", "");
      int expectedNumArgs = this.whereClause.length() - literalValue.length();

      int actualNumArgs = this.whereArgs.size();

      if (expectedNumArgs != actualNumArgs) {
        throw new IllegalStateException("Mismatch in number of where arguments. Expected: " + expectedNumArgs + ". Actual: " + actualNumArgs);
      }

    }

    return database.query(
                          this.tableName,
                          this.columns,
                          this.whereClause,
                          getWhereArgs(),
                          this.groupBy,
                          this.having,
                          this.orderBy
                          );
  }

  public final void appendWhere(String clause)
  {
    if (this.whereClause == null) {
      this.whereClause = "";
    }

    // Text is joined with no separator, so the caller supplies spaces and AND/OR.
    this.whereClause += clause;
  }

  public final String[] getWhereArgs()
  {
    // Returns null, not an empty array, when no argument was added.
    String[] args = null;
    if ((this.whereArgs != null) && (this.whereArgs.size() != 0)) {
      args = new String[this.whereArgs.size()];
      args = (String[])this.whereArgs.toArray(args);
    }

    return args;
  }

  public final void addWhereArg(String arg)
  {
    if (this.whereArgs == null) {
      this.whereArgs = new ArrayList();
    }

    this.whereArgs.add(arg);
  }

  @Override
  public String toString() {
        // Columns appear in Arrays.toString form, such as [_id, date], so the text is not runnable
        // SQL.
        String queryString = "SELECT " + (this.columns == null ? "*" : Arrays.toString(this.columns)) + " FROM " + this.tableName;

    if (!TextUtils.isEmpty(this.whereClause)) {
      queryString = queryString + " WHERE " + this.whereClause;
      if ((this.whereArgs != null) && (this.whereArgs.size() > 0)) {
        queryString = queryString + " : " + this.whereArgs;
      }
    }

    if (!TextUtils.isEmpty(this.groupBy)) {
      queryString = queryString + " GROUPBY " + this.groupBy;
    }

    if (!TextUtils.isEmpty(this.having)) {
      queryString = queryString + " HAVING " + this.having;
    }

    if (!TextUtils.isEmpty(this.orderBy)) {
      queryString = queryString + " ORDERBY " + this.orderBy;
    }

    return queryString;
  }
}
