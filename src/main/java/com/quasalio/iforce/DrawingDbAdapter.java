/*
 * Stores drawings in SQLite across three tables: one drawing row per name, stroke rows holding
 * width and RGB keyed by the drawing's ID, and point rows keyed by drawing ID, stroke ID and
 * order. open() must run before any other method, because it obtains the writable database that
 * every query and write uses. SaveDrawing finds or inserts the drawing row by name, then either
 * rewrites all strokes or appends only unsaved ones, steered by per-stroke flags and per-drawing
 * flags, and finally writes a PNG thumbnail. LoadDrawing rebuilds a Drawing in stroke-ID and point
 * order and sets the same flags, so a later save to that target appends only new strokes.
 */
package com.quasalio.iforce;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.Log;

import java.io.FileOutputStream;

/**
 * Database access helper for saving and loading drawings, their strokes
 * and the points of each stroke.
 */
public class DrawingDbAdapter {

    public static final String COL_DRAWINGS_ID = "_id";
	public static final String COL_DRAWINGS_DRAWINGNAME = "DrawingName";
	public static final String COL_DRAWINGS_HEIGHT = "DrawingHeight";
    public static final String COL_DRAWINGS_WIDTH = "DrawingWidth";
    /**
     * The stroke and point tables share the column names "DrawingID" and "StrokeID"; they link
     * each point row to its stroke and each stroke to a drawing row's _id.
     */
    public static final String COL_STROKES_DRAWINGID = "DrawingID";
    public static final String COL_STROKES_ID = "StrokeID";
    public static final String COL_STROKES_COLOR_R = "ColorR";
    public static final String COL_STROKES_COLOR_G = "ColorG";
    public static final String COL_STROKES_COLOR_B = "ColorB";
    public static final String COL_STROKES_STROKEWIDTH = "StrokeWidth";
    public static final String COL_STROKEDATA_DRAWINGID = "DrawingID";
    public static final String COL_STROKEDATA_STROKESID = "StrokeID";
    public static final String COL_STROKEDATA_POINTORDER = "PointOrder";
    public static final String COL_STROKEDATA_POINTX = "PointX";
    public static final String COL_STROKEDATA_POINTY = "PointY";
    
    
    private static final String TAG = "DrawingsDbAdapter";
    private DatabaseHelper mDbHelper;
    /**
     * Assigned only in open(), so calling any query or save method before open() dereferences
     * null.
     */
    private SQLiteDatabase m_DoodleDatabase;

    private static final String DATABASE_NAME = "doodleData.db";
    /**
     * Raising this value makes onUpgrade drop all three tables and recreate them empty.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_DRAWINGS = "t_Drawings";
    private static final String TABLE_STROKES = "t_Strokes";
    private static final String TABLE_STROKEDATA = "t_StrokeData";
    
    /**
     * Database creation sql statements
     */
    private static final String SQL_CREATE_TABLE_STROKEDATA = "CREATE TABLE IF NOT EXISTS "+TABLE_STROKEDATA + " (" 
    	  + COL_STROKEDATA_DRAWINGID   + " INTEGER, " 
    	  + COL_STROKEDATA_STROKESID   + " INTEGER,  " 
    	  + COL_STROKEDATA_POINTORDER  + " INTEGER, " 
    	  + COL_STROKEDATA_POINTX      + " REAL, " 
    	  + COL_STROKEDATA_POINTY      + " REAL);";
        
    /**
     * StrokeID autoincrements, so sorting by it on load returns strokes in the order they were
     * saved, which is also their drawing order.
     */
    private static final String SQL_CREATE_TABLE_STROKES = "CREATE TABLE IF NOT EXISTS "+TABLE_STROKES + " (" 
      + COL_STROKES_DRAWINGID + " INTEGER, " 
      + COL_STROKES_ID        + " INTEGER PRIMARY KEY AUTOINCREMENT, "  
      + COL_STROKES_STROKEWIDTH +" INT(2), " 
	  + COL_STROKES_COLOR_R +" INT(3), " 
	  + COL_STROKES_COLOR_G + " INT(3), " 
	  + COL_STROKES_COLOR_B + " INT(3));";
   
    /**
     * Names are not declared unique; every lookup by name reads only the first matching row.
     */
    private static final String SQL_CREATE_TABLE_DRAWINGS = "CREATE TABLE IF NOT EXISTS "+TABLE_DRAWINGS + " (" 
		    +COL_DRAWINGS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
		    +COL_DRAWINGS_DRAWINGNAME + " VARCHAR, "
		    +COL_DRAWINGS_WIDTH + " INTEGER, "
		    +COL_DRAWINGS_HEIGHT +" INTEGER);";
     
    private final Context mCtx;

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        	
        	db.execSQL(SQL_CREATE_TABLE_DRAWINGS);        	
            db.execSQL(SQL_CREATE_TABLE_STROKES);
            db.execSQL(SQL_CREATE_TABLE_STROKEDATA);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) throws SQLException {
            // All three tables are dropped and recreated, so no stored drawing survives a version
            // change.
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            db.execSQL("DROP TABLE IF EXISTS "+TABLE_STROKEDATA);
            db.execSQL("DROP TABLE IF EXISTS "+TABLE_STROKES);
            db.execSQL("DROP TABLE IF EXISTS "+TABLE_DRAWINGS);
            onCreate(db);
        }
    }    
    public DrawingDbAdapter(Context ctx) {
        mCtx = ctx;
    }

    /**
     * Returns this so construction and opening can be chained; getWritableDatabase creates or
     * upgrades the file when needed.
     */
    public DrawingDbAdapter open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        m_DoodleDatabase = mDbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        mDbHelper.close();
    }
    
    /**
     * True when at least one drawing row with this ID was removed.
     */
    public boolean deleteDrawing(long drawingId) throws SQLException {

        return m_DoodleDatabase.delete(TABLE_DRAWINGS, COL_DRAWINGS_ID + 
        		"=" + drawingId, null) > 0;
    }
    
    /**
     * Both branches sort by name; leaving out the default drawing is done by filtering out the
     * reserved name through a bound parameter.
     */
    public Cursor fetchAllDrawings(boolean IncludeDefault) throws SQLException
    {
    	Cursor mCursor;
    	if (IncludeDefault)
    	{
            mCursor = m_DoodleDatabase.query(TABLE_DRAWINGS, null, null, null, null, null, 
            		COL_DRAWINGS_DRAWINGNAME);
    	}
    	else
    	{
            mCursor = m_DoodleDatabase.query(TABLE_DRAWINGS, null, 
            		COL_DRAWINGS_DRAWINGNAME + "<>?", 
            		new String[] {    				
            				Drawing.DEFAULT_DRAWING_NAME
            		}, null, null, 
            		COL_DRAWINGS_DRAWINGNAME);
    		
    	}
    	return mCursor;
    }
    /**
     * Drawings are identified by name. Saving as default always uses DEFAULT_DRAWING_NAME. Unless
     * a full rewrite is needed, only strokes not yet flagged as saved to this target are appended.
     * Exceptions are printed, not rethrown; the next save to that target then rewrites every stroke.
     */
    public void SaveDrawing(Drawing drawing, boolean bDefault) throws SQLException{
    	try{
		String drawingName = drawing.getName();
		// The default target always uses the reserved name, whatever the drawing's own name, so
		// there is one default row.
		if (bDefault)
			drawingName = Drawing.DEFAULT_DRAWING_NAME;
		
		boolean bUpdate = false;
		long drawingID = 0;
	
		//Does this drawing exist already? If so, reuse its ID instead of inserting...
        Cursor cur = m_DoodleDatabase.query(TABLE_DRAWINGS, null, 
        		COL_DRAWINGS_DRAWINGNAME + "=?", 
        		new String[] {drawingName}, null, null, null,null);
        
        // An existing row's ID is reused, and bUpdate records that stroke rows may already be
        // stored under it.
        if(cur.getCount() > 0)
        {
        	bUpdate = true;
	        int colDrawingID;
	        cur.moveToFirst();
	        colDrawingID = cur.getColumnIndex(COL_DRAWINGS_ID);
	        drawingID = cur.getLong(colDrawingID);
        }
        cur.close();
        if (!bUpdate){
	        // Insert the drawing!
	        ContentValues values = new ContentValues();
	        values.put(COL_DRAWINGS_DRAWINGNAME, drawingName);
	        values.put(COL_DRAWINGS_HEIGHT, drawing.m_DrawingHeight);
	        values.put(COL_DRAWINGS_WIDTH, drawing.m_DrawingWidth);
	        // For a new name, the generated _id becomes the drawing ID for every stroke and point
	        // row written below.
	        drawingID = m_DoodleDatabase.insert(TABLE_DRAWINGS, null, values);
        }

        // whether we have to save all strokes
        boolean bSaveAll = false;
		// Example for the file target: a new drawing named "Sketch" has an empty SavedAsFile,
		// which differs from the name, so every stroke is written. A second save as "Sketch"
		// matches and appends only new strokes. Saving it as "Sketch2" differs again, so all
		// strokes are written under that name's ID.
		if (!bDefault)
		{
			// Save to file
			if(drawing.SavedAsFile.compareTo(drawingName) != 0){
				// first save or changed name
				bSaveAll = true;
				if (bUpdate){
					// clear any stroke data already stored under this drawing ID
					DeleteDrawingData(drawingID,false);
				}
			}
			else{
				// overwrite
		        if (drawing.bAnyFileSavedStrokesUndone)
		        {
					bSaveAll = true;
					// An undo removed a stroke that was already stored for this file, so all
					// stored rows are cleared and every current stroke is written again.
					DeleteDrawingData(drawingID,false);
				}
			}
			// Remembering the name lets the next save under the same name take the append path.
			drawing.SavedAsFile = drawingName;
		}
		else{
			// A full rewrite happens when the drawing was not yet saved as default or a stroke
			// stored there was undone. The delete looks the ID up by the reserved name, so on the
			// first save it finds the just-inserted row, which has no strokes yet.
			if (drawing.bAnyDefaultSavedStrokesUndone || 
					(!drawing.bSavedAsDefault)){
				bSaveAll = true;
				DeleteDrawingData(Drawing.DEFAULT_DRAWING_NAME,false);
			}
			drawing.bSavedAsDefault =  true;
		}
        // Now that we have a drawing ID, write the stroke data into the tables.
        for(Stroke stroke : drawing.getStrokeList())
        {
        	// Example: when appending to the default, a stroke flagged only m_SavedToFile is still
        	// written, because only m_SavedToDefault causes a skip for that target; the file
        	// target behaves the same way with its own flag.
        	if (!bSaveAll && (stroke.m_SavedToDefault || stroke.m_SavedToFile)){
        		if (bDefault){
        			if (stroke.m_SavedToDefault){
        				continue;
        			}
        		}
        		else{// Write to file
        			if (stroke.m_SavedToFile){
        				continue;
        			}
        		}
        	}
        	ContentValues values = new ContentValues();
    		// Every value is stored as its decimal string.
    		values.put(DrawingDbAdapter.COL_STROKES_DRAWINGID,Long.toString(drawingID));
    		values.put(DrawingDbAdapter.COL_STROKES_STROKEWIDTH,Long.toString(stroke.getStrokeWidth()));
    		values.put(DrawingDbAdapter.COL_STROKES_COLOR_R,Long.toString(stroke.getColor().getR()));
    		values.put(DrawingDbAdapter.COL_STROKES_COLOR_G,Long.toString(stroke.getColor().getG()));
    		values.put(DrawingDbAdapter.COL_STROKES_COLOR_B,Long.toString(stroke.getColor().getB()));
    		// The new autoincremented StrokeID ties each point row below to this stroke.
    		long lNewStrokeID = m_DoodleDatabase.insert(DrawingDbAdapter.TABLE_STROKES, null, values);
    		// The flag is set before the points are written; if a later step throws, the catch
    		// resets the drawing-level flag so the next save to this target rewrites everything.
    		if (bDefault)
    			stroke.m_SavedToDefault = true;
    		else
    			stroke.m_SavedToFile = true;
    		
    		// Insert the strokeData
    		long lPointCount = 0; //Order of the point within the stroke.
            String sSQL;
            // lPointCount restarts at 0 for each stroke, so a three-point stroke stores orders 0,
            // 1 and 2, which LoadDrawing sorts by.
            for(PointF point : stroke.m_PointList)
            {
                // VALUES lists no column names, so it depends on the table's column order:
                // DrawingID, StrokeID, PointOrder, PointX, PointY.
                sSQL = "INSERT INTO " + DrawingDbAdapter.TABLE_STROKEDATA 
                		+ " VALUES (" + Long.toString(drawingID) + "," + Long.toString(lNewStrokeID) + 
                		"," + Long.toString(lPointCount++) +
                		"," + Float.toString(point.x) +
                		"," + Float.toString(point.y) + ")";
                m_DoodleDatabase.execSQL(sSQL); 
            }
        }       
        
        // Generate the thumbnail...
        Bitmap thumbnail = drawing.GenerateThumbnail(48);
        // The 48-pixel thumbnail goes to a private file named after the drawing plus ".png";
        // MODE_PRIVATE replaces any existing file, so each save refreshes it.
        FileOutputStream out = mCtx.openFileOutput(drawingName+".png", Context.MODE_PRIVATE);
        thumbnail.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    	}
		catch(Exception e){
			// Any failure is printed rather than rethrown, and rows already written stay in place.
			e.printStackTrace();
			// Strokes may be flagged as saved without having been stored.
			if (bDefault)
				drawing.bSavedAsDefault = false;
			else
				drawing.SavedAsFile = "";
		}

    }
    
    /**
     * Returns null when no drawing row has this name; otherwise strokes come back in StrokeID
     * order and each stroke's points in PointOrder.
     */
    public Drawing LoadDrawing(String sDrawingName) throws SQLException 
    {    	  
		Drawing drawing;

        Cursor cur = m_DoodleDatabase.query(TABLE_DRAWINGS, null, 
        		COL_DRAWINGS_DRAWINGNAME + "=?", 
        		new String[] {sDrawingName}, null, null, null,null);
        
        // On an empty cursor this only returns false, and the count check below handles that case.
        cur.moveToFirst();
    		   
        if(cur.getCount() == 0)
        {
        	cur.close();
        	drawing = null;
        }
        else
        {
	        drawing = new Drawing();        	
	        
	        int colDrawingID = cur.getColumnIndex(COL_DRAWINGS_ID);
	        long drawingID = cur.getLong(colDrawingID); 	        

			 drawing.setName(sDrawingName);
			
	        cur.close();
	        // Load all strokes
	        Cursor curStrokes = m_DoodleDatabase.query(TABLE_STROKES, null, 
	        		COL_STROKES_DRAWINGID + "=?", 
	        		new String[] {Long.toString(drawingID)}, null, null, 
	        			COL_STROKES_ID,null);

	        int colStrokeID = curStrokes.getColumnIndex(COL_STROKES_ID);
	        int colStrokeWidth = curStrokes.getColumnIndex(COL_STROKES_STROKEWIDTH);
	        int colColorR = curStrokes.getColumnIndex(COL_STROKES_COLOR_R);
	        int colColorG = curStrokes.getColumnIndex(COL_STROKES_COLOR_G);
	        int colColorB = curStrokes.getColumnIndex(COL_STROKES_COLOR_B);
	        
	        curStrokes.moveToFirst();

	        // Marking the drawing as saved to the target it came from lets the next save there
	        // append only strokes added after loading.
	        if (sDrawingName.compareTo(Drawing.DEFAULT_DRAWING_NAME) == 0)
	        	drawing.bSavedAsDefault = true;
	        else
	        	drawing.SavedAsFile = sDrawingName;
	        //Load them in.
	        while(!curStrokes.isAfterLast())
	        {		        
	        	Long lStrokeID = curStrokes.getLong(colStrokeID);
	        	int iStrokeWidth = curStrokes.getInt(colStrokeWidth);
		        int iR = curStrokes.getInt(colColorR);
		        int iG = curStrokes.getInt(colColorG);
		        int iB = curStrokes.getInt(colColorB);
		        
		        Stroke stroke = new Stroke( iStrokeWidth);
		        RGBColor color = new RGBColor(iR, iG, iB);
		        stroke.setColor(color);					
		        drawing.AddStroke(stroke);
		        
		        // Each loaded stroke counts as already stored for its source, so an append save
		        // skips it.
		        if (sDrawingName.compareTo(Drawing.DEFAULT_DRAWING_NAME) == 0)
		        	stroke.m_SavedToDefault = true;
		        else
		        	stroke.m_SavedToFile= true;

		        //Get all points in the stroke
		        Cursor curStrokeData = m_DoodleDatabase.query(TABLE_STROKEDATA, null, 
		        		COL_STROKEDATA_DRAWINGID + "=" + 
		        		Long.toString(drawingID)+" AND "+
		        		COL_STROKEDATA_STROKESID + "=" + 
		        		Long.toString(lStrokeID),
 
		        		null, null, null, COL_STROKEDATA_POINTORDER,null);
		        
		        int colPointX =  curStrokeData.getColumnIndex(COL_STROKEDATA_POINTX);
		        int colPointY =  curStrokeData.getColumnIndex(COL_STROKEDATA_POINTY);
		        
		        // A stroke with no point rows leaves this loop at once and stays in the drawing
		        // with no points.
		        curStrokeData.moveToFirst();

		        while(!curStrokeData.isAfterLast())
		        {		        
		        	float pointX = curStrokeData.getFloat(colPointX);
		        	float pointY = curStrokeData.getFloat(colPointY);
		        	stroke.AddPoint(pointX, pointY);					
					curStrokeData.moveToNext();
		        }				
		        curStrokeData.close();
		        curStrokes.moveToNext();
	        }		
	        curStrokes.close();
        }
                
    	return drawing;
    }
    
    /**
     * Removes a drawing ID's point rows, then its stroke rows, and removes the drawing row itself
     * only when bDeleteDrawing is true.
     */
    private void DeleteDrawingData(Long lDrawingID, boolean bDeleteDrawing) throws SQLException
    {    	
    	 m_DoodleDatabase.execSQL("DELETE FROM "+TABLE_STROKEDATA + " WHERE " +COL_STROKEDATA_DRAWINGID + " = " + lDrawingID);
    	 m_DoodleDatabase.execSQL("DELETE FROM "+TABLE_STROKES+ " WHERE " +COL_STROKES_DRAWINGID + " = " + lDrawingID);
    	 if (bDeleteDrawing)
    		 m_DoodleDatabase.execSQL("DELETE FROM "+TABLE_DRAWINGS + " WHERE " +COL_DRAWINGS_ID + " = " + lDrawingID);
    }
    
    /**
     * Resolves the name to the first matching ID before deleting; when no row has this name,
     * nothing is deleted.
     */
    private void DeleteDrawingData(String sDrawingName, boolean bDeleteDrawing)
    {    	
         Long lDrawingID = 0L;
         Cursor cur = m_DoodleDatabase.query(TABLE_DRAWINGS, null,
                 COL_DRAWINGS_DRAWINGNAME + "=?",
                 new String[] { sDrawingName }, null, null, null, null);

         cur.moveToFirst();

         if (cur.getCount() == 0) {
                 cur.close();
         } else {
                 int colDrawingID = cur.getColumnIndex(COL_DRAWINGS_ID);
                 lDrawingID = cur.getLong(colDrawingID);
                 DeleteDrawingData(lDrawingID, bDeleteDrawing);
                 cur.close();
         }
         
}

}
