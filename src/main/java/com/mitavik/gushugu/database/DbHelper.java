/*
 * Keeps the app's local SQLite data: search history, browse history and a province/city table, all
 * in one database file. The schema is built from SQL statements stored in string resources, one
 * statement per line, and a version change first runs the upgrade statements and then the create
 * statements again. Each table has a cursor subclass with a factory, so raw queries come back as
 * typed cursors whose getters read columns by name; the list methods copy rows into structure
 * objects. Most query methods end in closeCursor, which also closes this helper, and the next call
 * reopens the database on demand.
 */
package com.mitavik.gushugu.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQuery;

import com.mitavik.gushugu.R;
import com.mitavik.gushugu.Utilstools.StringHelper;
import com.mitavik.gushugu.Utilstools.Utils;
import com.mitavik.gushugu.structure.BrowseHistory;
import com.mitavik.gushugu.structure.ProvinceCity;
import com.mitavik.gushugu.structure.Search;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class DbHelper extends SQLiteOpenHelper {

    /**
     * File name handed to SQLiteOpenHelper; changing it makes the app open a new, empty database,
     * leaving the old file behind.
     */
    private static final String DATABASE_NAME = "micronetapp.db";
    // database version
    private static final int DATABASE_VERSION = 4;
    /**
     * Held only to read the schema SQL from string resources in onCreate and onUpgrade.
     */
    private Context mContext;
    // search history table
    private static final String TABLE_SEARCH_HISTORY = "[SearchHistory]";
    // browse history table
    private static final String TABLE_BROWSE_HISTORY = "[BrowseHistory]";
    // province and city table
    private final static String TABLE_PROVINCECITY = "[ProvinceCity]";
    /**
     * Cap on browse history rows checked by insertBrowseHistory: a new row is written only while
     * the current count is at most this value.
     */
    private static final int totalCount = 100;

    /**
     * Opening is lazy: the file is created or upgraded only on the first getReadableDatabase or
     * getWritableDatabase call, not here.
     */
    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db){
        // The resource holds the whole schema as text; splitting on newlines means each statement
        // must sit on one line, since a statement spread over several lines would be run in
        // pieces.
        String strSQL = mContext.getString(R.string.DbHelper_onCreate);
        String[] strs = strSQL.split("\n");
        try {
            // Running all create statements in one transaction lets them commit together once
            // setTransactionSuccessful is reached.
            db.beginTransaction();
            List<String> result = Arrays.asList(strs);
            execMultipleSQL(db,result);
            db.setTransactionSuccessful();
            db.endTransaction();
        }catch (SQLException e){
            // Logs every statement of the script, one per line, so the failing schema text can be
            // read in the log.
            Utils.log("mitavikTag_SQLite",(getSQL(strs,"\r\n")));
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
        Utils.log("mitavikTag","SQLte:onUpgrade:oldVersion:" + oldVersion + ":newVersion:" + newVersion);
        // Upgrade statements come from a separate resource and follow the same
        // one-statement-per-line rule as the create script.
        String strSQL = mContext.getString(R.string.DbHelper_onUpdate);
        String[] strs = strSQL.split("\n");
        try{
            db.beginTransaction();
            List<String> result = Arrays.asList(strs);
            execMultipleSQL(db,result);
            db.setTransactionSuccessful();
            db.endTransaction();
            // Re-running the create script after the upgrade statements rebuilds the tables; the
            // create statements must therefore succeed against whatever the upgrade script leaves
            // behind.
            onCreate(db);
        }catch (SQLException e){
            Utils.log("mitavikTag_SQLite",(getSQL(strs,"\r\n")));
        }
    }
    /**
     * Runs each non-blank statement in order; a failing statement is logged and skipped, so later
     * statements still run and no exception reaches the caller's transaction code.
     */
    private void execMultipleSQL(SQLiteDatabase db, List<String> sqls){
        if(sqls != null && sqls.size()!=0){
            for (String sql:sqls){
                // Blank lines, such as the one a trailing newline leaves after split, are skipped
                // instead of being passed to execSQL.
                if(sql.trim().length()>0){
                    try{
                        db.execSQL(sql);
                    }catch (Exception e){
                        Utils.log("mitavikTag_SQLite",(getSQL(sqls,"\r\n")));
                    }
                }
            }
        }
    }
    /**
     * get search history data from local data
     * @return Cursor  Search History Cursor
     */
    public SearchHistoryCursor getSearchHistoryCursor(){
        SQLiteDatabase db = this.getReadableDatabase();
        // Passing the factory makes the database build a SearchHistoryCursor, which is why this
        // cast succeeds.
        return (SearchHistoryCursor) db.rawQueryWithFactory(
                 new SearchHistoryCursor.Factory(), SearchHistoryCursor.QUERY, null, null);
    }
    /**
     * get browse history data from local data
     * @return BrowseHistoryCursor  Browse History Cursor
     */
    public BrowseHistoryCursor getBrowseHistoryCursor(){
        SQLiteDatabase db = this.getReadableDatabase();
        return (BrowseHistoryCursor) db.rawQueryWithFactory(
                 new BrowseHistoryCursor.Factory(), BrowseHistoryCursor.QUERY, null, null);
    }
    /**
     * get province city list data from local data
     * @return ProvinceCityCursor  Province City Cursor
     */
    public ProvinceCityCursor getProvinceCityCursor(){
        SQLiteDatabase db = this.getReadableDatabase();
        return (ProvinceCityCursor) db.rawQueryWithFactory(
                 new ProvinceCityCursor.Factory(), ProvinceCityCursor.QUERY, null, null);
    }
    /**
     * insert search history into local database
     * @param search_name
     */
    public void insertSearchHistory(String search_name){
        if(StringHelper.isEmpty(search_name)) {
            return;
        }
        SQLiteDatabase db = this.getWritableDatabase();
        String strSQL = "SELECT * FROM " + TABLE_SEARCH_HISTORY +
                " WHERE  [search_name]=? ";
        String[] strs = new String[]{search_name};
        // Looks up an existing row by exact name so the same term is not stored twice.
        SearchHistoryCursor c = (SearchHistoryCursor) db.rawQueryWithFactory(
               new SearchHistoryCursor.Factory(), strSQL, strs, null);
        // This pattern puts the most significant field first, so text ordering of create_time
        // matches time order, which the ORDER BY in getSearchHistory relies on.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        // Stays 0 when nothing matched; search_id values are read as positive, so any id of 1 or
        // more counts as an existing row.
        int saerchId = 0;
        if(c!= null && c.getCount()>0){
            c.moveToFirst();
            saerchId = c.getColSearchId();
            Utils.log("mitavikTag_SQLite_EXISTS_saerchId=" + saerchId);
        }
        // Only in this branch are the SQL and arguments replaced by the INSERT; when a match was
        // found no new row is written.
        if(saerchId < 1){
            strSQL = "INSERT INTO " + TABLE_SEARCH_HISTORY +
                     "([search_name],[create_time]) VALUES(?,?)";
            strs = new String[]{search_name,formatter.format(curDate)};
        }
        try{
            db.execSQL(strSQL,strs);
        }catch (Exception e){
            Utils.log("mitavikTag_SQLite",(getSQL(strs)));
        }
        finally {
            // Closes the lookup cursor and the helper whether or not the statement failed.
            closeCursor(c);
        }
    }
    /**
     * delete search history by search id
     * @param searchId
     */
    public void deleteSearchHistory(int searchId){
        SQLiteDatabase db = this.getWritableDatabase();
        String strSQL = " [search_id]=? ";
        String[] strs = new String[]{String.valueOf(searchId)};
        try{
            db.delete(TABLE_SEARCH_HISTORY,strSQL,strs);
        }catch (Exception e){
            Utils.log("mitavikTag_SQLite",(strSQL));
        }
    }
    /**
     * Empties the search history table with one statement; failures are only logged.
     */
    public void deleteAllSearchHistory(){
        SQLiteDatabase db = this.getWritableDatabase();
        String strSQL = "delete from " + TABLE_SEARCH_HISTORY;
        try{
            db.execSQL(strSQL);
        }catch (Exception e){
            Utils.log("mitavikTag_SQLite=" + strSQL);
        }
    }
    /**
     * get search history list
     * @param page_count
     * @return List<Search>  search history list
     */
    public List<Search> getSearchHistory(int page_count){
        SearchHistoryCursor c = null;
        List<Search> list = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String strSQL = "SELECT * FROM "
                    + TABLE_SEARCH_HISTORY  + " ORDER BY [create_time] desc limit ? ";
            String[] strs = new String[]{String.valueOf(page_count)};
            c = (SearchHistoryCursor) db.rawQueryWithFactory(
                    new SearchHistoryCursor.Factory(), strSQL, strs, null);
            if(c!= null && c.getCount() != 0) {
                list = new ArrayList<>();
                // Rows are copied by absolute position, so the list order is the cursor order,
                // newest first.
                for (int i = 0; i < c.getCount(); i++) {
                    c.moveToPosition(i);
                    Search search = new Search();
                    search.setSearchId(c.getColSearchId());
                    search.setSearchName(c.getColSearchName());
                    search.setCreateTime(c.getColCreateTime());
                    list.add(search);
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
            return null;
        }finally {
            closeCursor(c);
        }
        return list;
    }
    /**
     * insert browsing history data
     * @param history
     */
    public void insertBrowseHistory(BrowseHistory history){
        if(history != null){
            // The count is taken with a separate query before this method opens its own;
            // getBrowseHistoryCount returns 0 on failure, which lets the insert go ahead.
            int count = getBrowseHistoryCount();
            Utils.log("BrowseHistory>>>>>totalCount=" + count);
            if(count <= totalCount){
                SQLiteDatabase db = this.getWritableDatabase();
                String strSQL = "SELECT * FROM " + TABLE_BROWSE_HISTORY +
                        " WHERE  [product_id]=? ";
                String[] strs = new String[]{history.getProductId()};
                // Looks up an existing row with the same product id to avoid duplicate entries.
                BrowseHistoryCursor c = (BrowseHistoryCursor) db.rawQueryWithFactory(
                        new BrowseHistoryCursor.Factory(), strSQL, strs, null);
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
                // When a match exists the INSERT is not built, so the existing row and its
                // create_time are left as they are.
                if(c!= null && c.getCount()>0){
                    Utils.log("mitavikTag_SQLite_EXISTS");
                }else{
                    strSQL = "INSERT INTO " + TABLE_BROWSE_HISTORY +
                            "([product_id],[product_name],[product_url],[product_price],[des],[create_time]) VALUES(?,?,?,?,?,?)";
                    strs = new String[]{history.getProductId(),history.getProductName(),history.getProductUrl(),
                            history.getProductPrice(),history.getDes(),formatter.format(curDate)};
                }
                try{
                    db.execSQL(strSQL,strs);
                }catch (Exception e){
                    Utils.log("mitavikTag_SQLite",(getSQL(strs)));
                }
                finally {
                    closeCursor(c);
                }
            }
        }
    }
    /**
     * Deletes browse rows whose product_id matches the given number written as decimal text, e.g.
     * 42 becomes "42".
     */
    public void deleteBrowseHistory(int productId){
        SQLiteDatabase db = this.getWritableDatabase();
        String strSQL = " [product_id]=? ";
        String[] strs = new String[]{String.valueOf(productId)};
        try{
            db.delete(TABLE_BROWSE_HISTORY,strSQL,strs);
        }catch (Exception e){
            Utils.log("mitavikTag_SQLite",(strSQL));
        }
    }
    /**
     * Removes every browse history row; failures are only logged.
     */
    public void deleteAllBrowseHistory(){
        SQLiteDatabase db = this.getWritableDatabase();
        String strSQL = "delete from " + TABLE_BROWSE_HISTORY;
        try{
            db.execSQL(strSQL);
        }catch (Exception e){
            Utils.log("mitavikTag_SQLite=" + strSQL);
        }
    }
    /**
     * get browsing history list order by time desc
     * @param no_id
     * @param page_count
     * @return List<BrowseHistory>
     */
    public List<BrowseHistory> getBrowseHistory(int no_id,int page_count){
        BrowseHistoryCursor c = null;
        List<BrowseHistory> list = null;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String strSQL = "";
            String[] strs;
            // Example: no_id -1 with page_count 20 gives the 20 latest rows; then no_id 57 with
            // page_count 20 gives up to 20 rows whose no_id is below 57.
            if(no_id < 0){
                strSQL = "SELECT * FROM "
                        + TABLE_BROWSE_HISTORY  + " ORDER BY [create_time] desc limit ? ";
                strs = new String[]{String.valueOf(page_count)};
            }else{
                strSQL = "SELECT * FROM "
                        + TABLE_BROWSE_HISTORY  + " where [no_id] < ? ORDER BY [create_time] desc limit ? ";
                strs = new String[]{String.valueOf(no_id),String.valueOf(page_count)};
            }

            c = (BrowseHistoryCursor) db.rawQueryWithFactory(
                    new BrowseHistoryCursor.Factory(), strSQL, strs, null);
            if(c!= null && c.getCount() != 0) {
                list = new ArrayList<>();
                for (int i = 0; i < c.getCount(); i++) {
                    c.moveToPosition(i);
                    BrowseHistory history = new BrowseHistory();
                    history.setNoId(c.getColNoId());
                    history.setProductId(c.getColProductId());
                    history.setProductName(c.getColProductName());
                    history.setProductPrice(c.getColProductPrice());
                    history.setProductUrl(c.getColProductUrl());
                    history.setDes(c.getColDes());
                    history.setCreateTime(c.getColCreateTime());
                    list.add(history);
                }
            }
        }catch (Exception ex){
            // A failure returns null, the same as an empty result, so callers cannot tell the two
            // apart.
            return null;
        }finally {
            closeCursor(c);
        }
        return list;
    }
    /**
     * get browsing history total count
     * @return  count
     */
    public int getBrowseHistoryCount(){
        BrowseHistoryCursor c = null;
        try {
            int result = 0;
            SQLiteDatabase db = this.getWritableDatabase();
            String strSQL = "SELECT * FROM " + TABLE_BROWSE_HISTORY;
            c = (BrowseHistoryCursor) db.rawQueryWithFactory(
                    new BrowseHistoryCursor.Factory(), strSQL, null, null);
            if (c != null) {
                result = c.getCount();
            }
            // The finally block still runs after this return, so the cursor and helper are closed
            // before the caller gets the count.
            return result;
        }catch (Exception ex){
            return 0;
        }finally {
            closeCursor(c);
        }
    }

    /**
     * Bulk-loads province/city rows inside one transaction, so either all rows are written or
     * none; returns false for a null or empty list and when any insert throws.
     */
    public Boolean insertProvinceCity(List<ProvinceCity> list){
        if(list == null || list.size() == 0){
            return false;
        }
        SQLiteDatabase db = this.getWritableDatabase();
        Boolean result = false;
        db.beginTransaction();
        try{
            for (ProvinceCity city : list) {
                String sql = "INSERT INTO " + TABLE_PROVINCECITY +
                        "([id],[name],[p_id],[level])VALUES(?,?,?,?)";
                // Each value passes through String.valueOf, so a null name or id is stored as the
                // text "null" rather than as SQL NULL.
                String[] strs = new String[]{
                        String.valueOf(city.getId()),
                        String.valueOf(city.getName()),
                        String.valueOf(city.getpId()),
                        String.valueOf(city.getLevel())
                };
                db.execSQL(sql, strs);
            }
            // Marking the transaction successful only after the loop means an exception on any row
            // leaves it unmarked, and endTransaction then rolls everything back.
            db.setTransactionSuccessful();
            result = true;
        }catch (SQLException e){
            Utils.log("mitavikTag_SQLite",e);
        }
        finally {
            // The transaction ends in finally so the database is never left inside an open
            // transaction, and the helper is then closed like after the other queries.
            db.endTransaction();
            this.close();
        }
        return result;
    }
    /**
     * Counts province/city rows the same way as getBrowseHistoryCount: full table scan, 0 on
     * error.
     */
    public int getProvinceCityCount(){
        ProvinceCityCursor c = null;
        try {
            int result = 0;
            SQLiteDatabase db = this.getWritableDatabase();
            String strSQL = "SELECT * FROM " + TABLE_PROVINCECITY;
            c = (ProvinceCityCursor) db.rawQueryWithFactory(
                    new ProvinceCityCursor.Factory(), strSQL, null, null);
            if (c != null) {
                result = c.getCount();
            }
            return result;
        }catch (Exception ex){
            return 0;
        }finally {
            closeCursor(c);
        }
    }
    /**
     * Lists regions of one level ordered by no_id; level "1" returns every level-1 row and ignores
     * pid, any other level returns rows of that level whose p_id equals pid.
     */
    public List<ProvinceCity> getProvinceCity(String pid,String level){
        ProvinceCityCursor c = null;
        List<ProvinceCity> list = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String strSQL = "";
            String[] strs = null;
            // Example: ("any", "1") selects all level-1 rows, while ("11", "2") selects level-2
            // rows whose p_id is "11".
            if("1".equals(level)){
                strSQL = "SELECT * FROM " + TABLE_PROVINCECITY
                        + " where [level] = ?  ORDER BY [no_id] asc";
                strs = new String[]{"1"};
            }else{
                strSQL = "SELECT * FROM " + TABLE_PROVINCECITY
                        + " where [p_id] = ? and [level] = ? ORDER BY [no_id] asc ";
                strs = new String[]{pid,level};
            }
            c = (ProvinceCityCursor) db.rawQueryWithFactory(
                    new ProvinceCityCursor.Factory(), strSQL, strs, null);
            if(c!= null && c.getCount() != 0) {
                list = new ArrayList<>();
                for (int i = 0; i < c.getCount(); i++) {
                    c.moveToPosition(i);
                    ProvinceCity city = new ProvinceCity();
                    city.setNo(c.getColNoId());
                    city.setId(c.getColId());
                    city.setName(c.getColName());
                    city.setpId(c.getColPId());
                    city.setLevel(c.getColLevel());
                    list.add(city);
                }
            }
        }catch (Exception ex){
            // As with the other list queries, null means either no rows or a failed query.
            return null;
        }finally {
            closeCursor(c);
        }
        return list;
    }
    /**
     * Looks up a single region by its id (the parameter is matched against the id column, not
     * p_id) and returns the first matching row, or null when none exists.
     */
    public ProvinceCity getProvinceCity(String pid){
        ProvinceCityCursor c = null;
        ProvinceCity city = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String strSQL = "SELECT * FROM " + TABLE_PROVINCECITY
                    + " where [id] = ?";
            String[] strs = new String[]{pid};
            c = (ProvinceCityCursor) db.rawQueryWithFactory(
                    new ProvinceCityCursor.Factory(), strSQL, strs, null);
            if(c!= null && c.getCount() != 0) {
                c.moveToFirst();
                city = new ProvinceCity();
                city.setNo(c.getColNoId());
                city.setId(c.getColId());
                city.setName(c.getColName());
                city.setpId(c.getColPId());
                city.setLevel(c.getColLevel());
            }
        }catch (Exception ex){
            // On a query error this returns an empty ProvinceCity instead of null, unlike the
            // no-match case.
            city = new ProvinceCity();
        }finally {
            closeCursor(c);
        }
        return city;
    }
    /**
     * convert String[] to String
     * @param strings
     * @return String
     */
    private String getSQL(String[] strings){
        // Used to log bound arguments; e.g. {"a","b"} gives 'a','b', with a trailing separator
        // after the last item.
        return getSQL(strings,",");
    }
    /**
     * Wraps each item in single quotes and appends the separator after every item; null or empty
     * input gives an empty string.
     */
    private String getSQL(String[] strings,String separator){
        if(strings==null || strings.length==0){
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String str : strings) {
            sb.append("'" + str + "'" + separator);
        }
        return sb.toString();
    }
    /**
     * List form of the same formatting, used when logging the statement list in execMultipleSQL.
     */
    private String getSQL(List<String> strings,String separator){
        if(strings==null || strings.size()==0){
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String str : strings) {
            sb.append("'" + str + "'" + separator);
        }
        return sb.toString();
    }

    /**
     * SearchHistory Cursor
     */
    public static class SearchHistoryCursor extends SQLiteCursor {
        /**
         * Query used by getSearchHistoryCursor to read the whole search history table.
         */
        public static final String QUERY = "SELECT * FROM  [SearchHistory]";

        public SearchHistoryCursor(SQLiteDatabase db, SQLiteCursorDriver driver,
                            String editTable, SQLiteQuery query) {
            super(db, driver, editTable, query);
        }

        /**
         * get search id
         * @return key = search_id
         */
        public int getColSearchId(){
            // getColumnIndexOrThrow throws IllegalArgumentException if the result has no such
            // column, so queries using this cursor must select search_id.
            return getInt(getColumnIndexOrThrow("search_id"));
        }
        /**
         * get search Name
         * @return key = search_name
         */
        public String getColSearchName(){
            return getString(getColumnIndexOrThrow("search_name"));
        }
        /**
         * get create time
         * @return key = create_time
         */
        public String getColCreateTime(){
            return getString(getColumnIndexOrThrow("create_time"));
        }
        /**
         * The database calls newCursor when this factory is passed to rawQueryWithFactory, so the
         * result can be cast to SearchHistoryCursor.
         */
        private static class Factory implements SQLiteDatabase.CursorFactory {
            @Override
            public Cursor newCursor(SQLiteDatabase db,
                                    SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
                return new SearchHistoryCursor(db, driver, editTable, query);
            }
        }
    }
    /**
     * BrowseHistory Cursor
     */
    public static class BrowseHistoryCursor extends SQLiteCursor {
        /**
         * Query used by getBrowseHistoryCursor to read the whole browse history table.
         */
        public static final String QUERY = "SELECT * FROM  [BrowseHistory]";

        public BrowseHistoryCursor(SQLiteDatabase db, SQLiteCursorDriver driver,
                           String editTable, SQLiteQuery query) {
            super(db, driver, editTable, query);
        }
        /**
         * get no id
         * @return key = no_id
         */
        public int getColNoId(){
            // no_id is the value getBrowseHistory compares against when loading the next page.
            return getInt(getColumnIndexOrThrow("no_id"));
        }
        /**
         * get product id
         * @return key = product_id
         */
        public String getColProductId(){
            return getString(getColumnIndexOrThrow("product_id"));
        }
        /**
         * get product name
         * @return key = product_name
         */
        public String getColProductName(){
            return getString(getColumnIndexOrThrow("product_name"));
        }
        /**
         * get product image url
         * @return key = product_url
         */
        public String getColProductUrl(){
            return getString(getColumnIndexOrThrow("product_url"));
        }
        /**
         * get product price
         * @return key = product_price
         */
        public String getColProductPrice(){
            return getString(getColumnIndexOrThrow("product_price"));
        }
        /**
         * get product description
         * @return key = des
         */
        public String getColDes(){
            return getString(getColumnIndexOrThrow("des"));
        }
        /**
         * get create time
         * @return key = create_time
         */
        public String getColCreateTime(){
            return getString(getColumnIndexOrThrow("create_time"));
        }
        /**
         * Makes rawQueryWithFactory return a BrowseHistoryCursor so the casts in the browse
         * methods succeed.
         */
        private static class Factory implements SQLiteDatabase.CursorFactory {
            @Override
            public Cursor newCursor(SQLiteDatabase db,
                                    SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
                return new BrowseHistoryCursor(db, driver, editTable, query);
            }
        }
    }
    /**
     * ProvinceCity Cursor
     */
    public static class ProvinceCityCursor extends SQLiteCursor {
        /**
         * Query used by getProvinceCityCursor to read the whole province/city table.
         */
        public static final String QUERY = "SELECT * FROM  [ProvinceCity]";

        public ProvinceCityCursor(SQLiteDatabase db, SQLiteCursorDriver driver,
                                    String editTable, SQLiteQuery query) {
            super(db, driver, editTable, query);
        }
        /**
         * get no id
         * @return key = no_id
         */
        public int getColNoId(){
            return getInt(getColumnIndexOrThrow("no_id"));
        }
        /**
         * get id
         * @return key = id
         */
        public String getColId(){
            return getString(getColumnIndexOrThrow("id"));
        }
        /**
         * get name
         * @return key = name
         */
        public String getColName(){
            return getString(getColumnIndexOrThrow("name"));
        }
        /**
         * get parent id
         * @return key = p_id
         */
        public String getColPId(){
            // p_id links a region to its parent's id, the value getProvinceCity(pid, level)
            // filters on.
            return getString(getColumnIndexOrThrow("p_id"));
        }
        /**
         * get level
         * @return key = level
         */
        public String getColLevel(){
            return getString(getColumnIndexOrThrow("level"));
        }
        /**
         * Makes rawQueryWithFactory return a ProvinceCityCursor so the casts in the province/city
         * methods succeed.
         */
        private static class Factory implements SQLiteDatabase.CursorFactory {
            @Override
            public Cursor newCursor(SQLiteDatabase db,
                                    SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
                return new ProvinceCityCursor(db, driver, editTable, query);
            }
        }
    }

    /**
     * close the cursor and the database
     * @param cursor
     */
    public void closeCursor(Cursor cursor) {
        try {
            if (cursor != null) {
                cursor.close();
            }
            // Any exception from closing is swallowed, so this method never throws to its callers.
            this.close();
        } catch (Exception ex) {

        }
    }
}
