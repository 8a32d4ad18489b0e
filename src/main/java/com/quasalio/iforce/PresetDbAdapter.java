package com.quasalio.iforce;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * Data forms a hierarchy: t_Presets → t_Drawings (PresetID, DrawingArrayPosition) → t_Strokes
 * (DrawingID) → t_StrokeData (DrawingID, StrokeID, PointOrder). The links are plain integer
 * columns with no declared foreign keys, so child rows are removed only by the delete code in this
 * class.
 */
public class PresetDbAdapter implements PresetSaver, PresetListLoader, PresetDeleter, PresetLoader {

    public static final String COL_PRESETS_ID = "_id";
	public static final String COL_PRESETS_NAME = "PresetName";
		
	public static final String COL_DRAWINGS_ID = "_id";
	public static final String COL_DRAWINGS_DRAWINGNAME = "DrawingName";
	public static final String COL_DRAWINGS_WIDTH = "DrawingWidth";
	public static final String COL_DRAWINGS_HEIGHT = "DrawingHeight";
	public static final String COL_DRAWINGS_PRESETID = "PresetID";
	public static final String COL_DRAWINGS_DRAWINGARRAYPOSITION = "DrawingArrayPosition";
	public static final String COL_DRAWINGS_THUMBNAIL = "Thumbnail";

	public static final String COL_STROKES_DRAWINGID = "DrawingID";
	public static final String COL_STROKES_ID = "StrokeID";
	public static final String COL_STROKES_STROKEWIDTH = "StrokeWidth";
	public static final String COL_STROKES_COLOR_R = "ColorR";
	public static final String COL_STROKES_COLOR_G = "ColorG";
	public static final String COL_STROKES_COLOR_B = "ColorB";
	
	public static final String COL_STROKEDATA_DRAWINGID = "DrawingID";
	public static final String COL_STROKEDATA_STROKESID = "StrokeID";
	public static final String COL_STROKEDATA_POINTORDER = "PointOrder";
	public static final String COL_STROKEDATA_POINTX = "PointX";
	public static final String COL_STROKEDATA_POINTY = "PointY";
	
	
    private static final String TAG = "PresetsDbAdapter";
    private SQLiteDatabase 	m_iForceDatabase;
    private DatabaseHelper mDbHelper;

    /**
     * Database creation sql statement
     */
    private static final String SQL_CREATE_TABLE_PRESETS = "CREATE TABLE IF NOT EXISTS t_Presets (_id INTEGER PRIMARY KEY AUTOINCREMENT, PresetName VARCHAR);";
    private static final String SQL_CREATE_TABLE_DRAWINGS = "CREATE TABLE IF NOT EXISTS t_Drawings (_id INTEGER PRIMARY KEY AUTOINCREMENT, DrawingName VARCHAR, DrawingWidth INTEGER, DrawingHeight INTEGER, DrawingArrayPosition INTEGER, PresetID INTEGER, Thumbnail BLOB);";
    private static final String SQL_CREATE_TABLE_STROKES = "CREATE TABLE IF NOT EXISTS t_Strokes (DrawingID INTEGER, StrokeID INTEGER PRIMARY KEY AUTOINCREMENT, StrokeWidth INT(2), ColorR INT(3), ColorG INT(3), ColorB INT(3));";
    /**
     * There is no primary key. A point is identified by DrawingID, StrokeID and PointOrder.
     */
    private static final String SQL_CREATE_TABLE_STROKEDATA = "CREATE TABLE IF NOT EXISTS t_StrokeData (DrawingID INTEGER, StrokeID INTEGER,  PointOrder INTEGER, PointX REAL, PointY REAL);";
        
    private static final String TABLE_PRESETS = "t_Presets";
	private static final String TABLE_DRAWINGS = "t_Drawings";
	private static final String TABLE_STROKEDATA = "t_StrokeData";
	private static final String TABLE_STROKES = "t_Strokes";
	

	private static final String DATABASE_NAME = "iForceData.db";
    private static final int DATABASE_VERSION = 1;

    private final Context mCtx;

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(SQL_CREATE_TABLE_PRESETS);
            db.execSQL(SQL_CREATE_TABLE_DRAWINGS);
            db.execSQL(SQL_CREATE_TABLE_STROKES);
            db.execSQL(SQL_CREATE_TABLE_STROKEDATA);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) throws SQLException {
            // Any version change drops all four tables and recreates them empty, so every stored
            // preset is lost.
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_STROKEDATA);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_STROKES);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_DRAWINGS);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_PRESETS);
            
            onCreate(db);
        }
    }

    /**
     * Constructor - takes the context to allow the database to be
     * opened/created
     * 
     * @param ctx the Context within which to work
     */
    public PresetDbAdapter(Context ctx) {
        this.mCtx = ctx;
    }

    /**
     * Open the database. If it cannot be opened, try to create a new
     * instance of the database. If it cannot be created, throw an exception to
     * signal the failure
     * 
     * @return this (self reference, allowing this to be chained in an
     *         initialization call)
     * @throws SQLException if the database could be neither opened or created
     */
    public PresetDbAdapter open() throws SQLException {
        // This must run before any other method, because m_iForceDatabase stays null until then.
        // The first open creates the file and runs onCreate.
        mDbHelper = new DatabaseHelper(mCtx);
        m_iForceDatabase = mDbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        mDbHelper.close();
    }
    
    /**
     * Each drawing's points, strokes and row are removed before the preset row. The result is true
     * only if a preset row was deleted. Exceptions are printed and yield false.
     */
    public boolean DeletePreset(Long presetID) throws SQLException {
    	boolean bResult = false;
    	
    	try {
			
    		//First Delete all drawings and associated data.
			Cursor cur = m_iForceDatabase.query(TABLE_DRAWINGS, null, COL_DRAWINGS_PRESETID + "=?", new String[]{Long.toString(presetID)}, null, null, null);
			int colDrawingID;
			long drawingID;
			
			cur.moveToFirst();
			
			while (!cur.isAfterLast()) {
				
				colDrawingID = cur.getColumnIndex(COL_DRAWINGS_ID);
				drawingID = cur.getLong(colDrawingID);
				
				DeleteDrawingData(drawingID, true);
				
				cur.moveToNext();
			}
			
			cur.close();
			
			//Now delete the actual preset
			bResult = (m_iForceDatabase.delete(TABLE_PRESETS, COL_PRESETS_ID + "=" + presetID, null) > 0);
			

		} catch (Exception e) {
			e.printStackTrace();
		}

    	return bResult;
    }
    
    /**
     * Deletes a preset from the database.
     * 
     * @param sPresetName The preset to be deleted.
     */
    public boolean deletePreset(String sPresetName) throws SQLException {
    	boolean bResult = false;
    	
    	try {
			
    		//First Delete all drawings and associated data.
    		Cursor cur = m_iForceDatabase.query(TABLE_PRESETS, null, COL_PRESETS_NAME + "=?", new String[]{sPresetName}, null, null, null);
			int colPresetID;
			long presetID;
			
			cur.moveToFirst();
			
			if (cur.getCount() > 0) {
				
				colPresetID = cur.getColumnIndex(COL_PRESETS_ID);
				presetID = cur.getLong(colPresetID);
				
				//get drawings
				Cursor cur2 = m_iForceDatabase.query(TABLE_DRAWINGS, null, COL_DRAWINGS_PRESETID + "=?", new String[]{Long.toString(presetID)}, null, null, null);
				int colDrawingID;
				long drawingID;
				
				cur2.moveToFirst();
				
				while (!cur2.isAfterLast()) {
					
					colDrawingID = cur2.getColumnIndex(COL_DRAWINGS_ID);
					drawingID = cur2.getLong(colDrawingID);
					
					DeleteDrawingData(drawingID, true);
					
					cur2.moveToNext();
				}
				
				cur2.close();
				
				//Now delete the actual preset
				bResult = (m_iForceDatabase.delete(TABLE_PRESETS, COL_PRESETS_ID + "=" + presetID, null) > 0);
			}
			
			cur.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

    	return bResult;
    }
    
    
    /**
     * Loads a preset into memory.
     * @param lPresetID ID of the preset to be loaded.
     * @return An object containing the preset.
     */
    public Preset LoadPreset(Long lPresetID) throws SQLException {
    	
    	// For an unknown ID the returned Preset carries that ID but no name and no drawings.
    	Preset oResult = new Preset();
    	
    	oResult.setPresetID(lPresetID);
    	
		try {
			int colPresetName = 0;
			String sName;
			int colDrawingArrayPosition = 0;
			int drawingArrayPosition = 0;
			int colDrawingName = 0;
			String sDrawingName;
			Drawing drawing = null;
			
			Cursor cur = m_iForceDatabase.query(TABLE_PRESETS, null, COL_PRESETS_ID + "=?", new String[]{Long.toString(lPresetID)}, null, null, null);
			
			cur.moveToFirst();
			
			if (cur.getCount() > 0) {
				//Preset metadata
				colPresetName = cur.getColumnIndex(COL_PRESETS_NAME);
				sName = cur.getString(colPresetName);
				oResult.setName(sName);
			}
			
			cur.close();
			
			cur = m_iForceDatabase.query(TABLE_DRAWINGS, null, COL_DRAWINGS_PRESETID + "=?", new String[]{Long.toString(lPresetID)}, null, null, null);
			
			cur.moveToFirst();
			
			while (!cur.isAfterLast()) {
				
				colDrawingArrayPosition = cur.getColumnIndex(COL_DRAWINGS_DRAWINGARRAYPOSITION);
				drawingArrayPosition = cur.getInt(colDrawingArrayPosition);
				
				colDrawingName = cur.getColumnIndex(COL_DRAWINGS_DRAWINGNAME);
				sDrawingName = cur.getString(colDrawingName);

				// Each drawing is reloaded by name within this preset. The array position read
				// above decides where it goes.
				drawing = LoadDrawing(sDrawingName, lPresetID);
				
				oResult.setDrawing(drawing, drawingArrayPosition);
				
				cur.moveToNext();
			}
			
			cur.close();
			

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return oResult;
    }
    
    /**
     * Loads a preset into memory.
     * @param sPresetName Name of the preset to be loaded.
     * @return An object containing the preset.
     */
    public Preset LoadPreset(String sPresetName) throws SQLException {
    	
    	Preset oResult = new Preset();

		try {
			// -1 stays set when no preset has this name, so a later savePreset inserts it as new.
			oResult.setPresetID(-1);
			
			//get preset id
			Cursor cur = m_iForceDatabase.query(TABLE_PRESETS, null, COL_PRESETS_NAME + "=?", new String[]{sPresetName}, null, null, null);
			
			int colPresetID = 0;
			
			cur.moveToFirst();
			
			if (cur.getCount() > 0) {
				//Preset metadata
				
				oResult.setName(sPresetName);
				//get preset ID
				colPresetID = cur.getColumnIndex(COL_PRESETS_ID);
				oResult.setPresetID(cur.getLong(colPresetID));
			}
			
			cur.close();
			
			int colDrawingArrayPosition = 0;
			int drawingArrayPosition = 0;
			int colDrawingName = 0;
			String sDrawingName;
			Drawing drawing = null;
			
			cur = m_iForceDatabase.query(TABLE_DRAWINGS, null, COL_DRAWINGS_PRESETID + "=?", new String[]{Long.toString(oResult.getPresetID())}, null, null, null);
			
			cur.moveToFirst();
			
			while (!cur.isAfterLast()) {
				
				colDrawingArrayPosition = cur.getColumnIndex(COL_DRAWINGS_DRAWINGARRAYPOSITION);
				drawingArrayPosition = cur.getInt(colDrawingArrayPosition);
				
				colDrawingName = cur.getColumnIndex(COL_DRAWINGS_DRAWINGNAME);
				sDrawingName = cur.getString(colDrawingName);

				drawing = LoadDrawing(sDrawingName, oResult.getPresetID());
				
				oResult.setDrawing(drawing, drawingArrayPosition);
				
				cur.moveToNext();
			}
			
			cur.close();
			

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return oResult;
    }
    
    public boolean deleteDrawing(long drawingId) throws SQLException {

        boolean result = false;
        try {
            // Only the t_Drawings row is removed. Strokes and points keyed by this DrawingID stay
            // in their tables.
            int rows = m_iForceDatabase.delete(TABLE_DRAWINGS, COL_DRAWINGS_ID + "=" + drawingId, null);
            result = rows > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    public boolean saveDrawingThumbnail(long drawingId, Bitmap thumbnail) {
    	//Save the bitmap...

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		//No benefit compressing a PNG anyway...
		thumbnail.compress(Bitmap.CompressFormat.PNG, 0, bos);
		//write the blob to the database
		ContentValues values = new ContentValues();
		values.put(COL_DRAWINGS_THUMBNAIL, bos.toByteArray());
		// The result is true whether or not a row matched drawingId.
		m_iForceDatabase.update(TABLE_DRAWINGS, values, COL_DRAWINGS_ID + " = ?", new String[] {Long.toString(drawingId)});
    	
        return true;
    }
    
    public Bitmap getDrawingThumbnail(long drawingId) {
    	
    	int colThumbnail;
    	
    	Bitmap bmResult = null;
    	
    	Cursor cur = m_iForceDatabase.query(TABLE_DRAWINGS, null, COL_DRAWINGS_ID + "=?", new String[]{Long.toString(drawingId)}, null, null, COL_DRAWINGS_ID);
		
        cur.moveToFirst();
        
        if (cur.getCount() > 0) {
            
            colThumbnail = cur.getColumnIndex(COL_DRAWINGS_THUMBNAIL);
            byte[] thumbnailData = cur.getBlob(colThumbnail);
            
            // A row whose thumbnail was never written has none.
            if (thumbnailData != null)
            	bmResult = BitmapFactory.decodeByteArray(thumbnailData, 0, thumbnailData.length);
        }
        
        cur.close();
        
        return bmResult;
    }
    
    /**
     * Return a Cursor over the list of all presets in the database, each with
     * the thumbnail of its first drawing.
     * 
     * @return Cursor over all presets
     */
    public Cursor fetchAllPresets() throws SQLException {

    	Cursor result = null;
    	String sQuery = "";
    	
    	try {
    		// The position-0 condition sits in the ON clause, not in WHERE. A preset with no
    		// drawing at position 0 still appears, with a null Thumbnail. There is one row per
    		// preset as long as each preset has a single position-0 drawing.
    		sQuery = 
    			"SELECT P.*, T." + COL_DRAWINGS_THUMBNAIL + " " +
    			"FROM " + TABLE_PRESETS + " P LEFT OUTER JOIN " + TABLE_DRAWINGS + " T " + 
    			"ON P." + COL_PRESETS_ID + " = T." + COL_DRAWINGS_PRESETID + " AND " + COL_DRAWINGS_DRAWINGARRAYPOSITION + "=0 " +
    			"ORDER BY " + COL_PRESETS_ID;
        	result = m_iForceDatabase.rawQuery(sQuery, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
        
        return result;
    }
    
    /**
     * Return a Cursor over the list of all drawings in the database
     * 
     * @param IncludeDefault Whether the "Default" entry should be found within the returned list.
     * @return Cursor over all drawings
     */
    public Cursor fetchAllDrawings(boolean IncludeDefault) throws SQLException {

    	Cursor result;
    	
    	if (IncludeDefault) {
        	result = m_iForceDatabase.query(TABLE_DRAWINGS, null, null, null, null, null, COL_DRAWINGS_DRAWINGNAME);
    	} else {
        	// Rows named "Default" are left out. Both branches sort by drawing name.
        	result = m_iForceDatabase.query(TABLE_DRAWINGS, null, COL_DRAWINGS_DRAWINGNAME + "<>?", new String[]{Drawing.DEFAULT_DRAWING_NAME}, null, null, COL_DRAWINGS_DRAWINGNAME);
    	}
        
        return result;
    }

    
    
    
    /**
     * Saves a drawing to the database either as the "Default" drawing or as
     * a named file. Blank file names default to "Blank".
     * 
     * Saves only the data that hasn't been saved yet.
     * 
     * @param drawing the drawing object to be saved
     * @param PresetID ID to which the new drawing will be attached.
     * @param bDefault Passing true saves the drawing under the name "Default"; passing false saves it
     * under the drawing's current name.
     * @return drawing ID within the database.
     */
    public long SaveDrawing(Drawing drawing, long PresetID, boolean bDefault) throws SQLException {
    
    	long drawingID = -1;
    	int colDrawingID = 0;
    	
    	try {
		
			//1: Determine if we must do an update or an insert
			
	    	//First get the name of the drawing. If we're saving the default, we set the name to "Default".
	    	String drawingName = drawing.getName();
	    	
	    	// "Default" overrides the drawing's own name. An empty name is stored as "Blank".
	    	if (bDefault) drawingName = Drawing.DEFAULT_DRAWING_NAME;
	    	if ("".equals(drawingName)) drawingName = "Blank";
	    	
			boolean bUpdate = false;
	    	// A drawing row is identified by PresetID plus name. An existing row is reused, so its
	    	// _id, position and thumbnail carry over.
	    	Cursor cur = m_iForceDatabase.query(TABLE_DRAWINGS, null, COL_DRAWINGS_PRESETID + "=? AND " + COL_DRAWINGS_DRAWINGNAME + "=?", new String[]{Long.toString(PresetID), drawingName}, null, null, null);
	        
	        if (cur.getCount() > 0) {
	
	        	bUpdate = true;
	        	
		        cur.moveToFirst();
	        	
	        	colDrawingID = cur.getColumnIndex(COL_DRAWINGS_ID);
	        	drawingID = cur.getLong(colDrawingID);
	        }
	        
	        cur.close();
			
			//If we are to perform an insert operation...
			if (!bUpdate) {
				
				ContentValues values = new ContentValues();
				
				values.put(COL_DRAWINGS_DRAWINGNAME, drawingName);
				values.put(COL_DRAWINGS_HEIGHT, drawing.m_DrawingHeight);
				values.put(COL_DRAWINGS_WIDTH, drawing.m_DrawingWidth);
				values.put(COL_DRAWINGS_PRESETID , PresetID);
				
				// DrawingArrayPosition is left null here. Thumbnail is filled at the end of this
				// method.
				drawingID = m_iForceDatabase.insert(TABLE_DRAWINGS, null, values);
			}
	        
	        
	        //Determine what kind of save we are doing.
	        boolean bSaveAll = false;
	        
	        //'All' SavedAsFile differs to the current drawing name (the drawing name has changed/been set).
	        //'All' nothing has been saved to the default drawing.
	        //Any file saved strokes have been changed (undone but not deleted).
	        
	        if (bDefault) {
	        	
	        	// A full rewrite is needed when a stroke already saved as Default was undone, or
	        	// when the drawing was never saved as Default. Only strokes and points are
	        	// cleared; the row and its drawingID stay valid for the inserts below.
	        	if (drawing.bAnyDefaultSavedStrokesUndone || !drawing.bSavedAsDefault) {
	        		bSaveAll = true;
	        		//Delete all the data for this drawing and save the whole lot.
	        		DeleteDrawingData(Drawing.DEFAULT_DRAWING_NAME, PresetID, false);
	        	}
	        	
	        	drawing.bSavedAsDefault = true;
	        	
	        } else {
	        		
	        	//we're saving as a named drawing
	        	
	        	if (drawing.SavedAsFile.compareTo(drawingName) != 0) {
	        	
	        		//The name of the drawing has changed/been set.
	        			bSaveAll = true;
	        			
	        			// An existing target row's strokes are cleared before the full rewrite
	        			// below refills it.
	        			if (bUpdate) {
		        			DeleteDrawingData(drawingName, PresetID, false);
	        			}
	        			
	        	} else if (drawing.bAnyFileSavedStrokesUndone){
	        		//Any file saved strokes have been changed (undone but not deleted).
	        		bSaveAll = true;
	        		//Delete all the data for this drawing and save the whole lot.
	        		DeleteDrawingData(drawingName, PresetID, false);
	        	}
	        	
	        	// Recording the name lets the next save under the same name take the incremental
	        	// path and append only unsaved strokes.
	        	drawing.SavedAsFile = drawingName;

	        }
			
	        
	        //Loop through the drawing saving each stroke that needs to be saved.
	        for (Stroke stroke : drawing.getStrokeList()) {
	        	
	        	//If we're not saving all, and it's saved to our target set, it doesn't need to be saved.
	        	if (bSaveAll || 
	        			!(	stroke.m_SavedToDefault || stroke.m_SavedToFile) ||
	        			(bDefault && !stroke.m_SavedToDefault) ||
	        			(!bDefault && !stroke.m_SavedToFile)) {
	        		
	        		//Doesn't exist in the target set. Save.
	        		
	        		ContentValues values = new ContentValues();
	        		// Values are passed as text. The INTEGER-affinity columns store them as
	        		// integers.
	        		values.put(COL_STROKES_DRAWINGID, Long.toString(drawingID));
	        		values.put(COL_STROKES_STROKEWIDTH, Long.toString(stroke.getStrokeWidth()));
	        		values.put(COL_STROKES_COLOR_R, Long.toString(stroke.getColor().getR()));
	        		values.put(COL_STROKES_COLOR_G, Long.toString(stroke.getColor().getG()));
	        		values.put(COL_STROKES_COLOR_B, Long.toString(stroke.getColor().getB()));
	        		
	        		// The AUTOINCREMENT StrokeID returned here links the point rows below to this
	        		// stroke.
	        		long lNewStrokeID = m_iForceDatabase.insert(TABLE_STROKES, null, values);
	        		
                    // The flag lets a later incremental save to the same target skip this stroke.
                    if(bDefault){
                    	stroke.m_SavedToDefault = true;
        			} else {
        				stroke.m_SavedToFile = true;
        			}
	        		
	                long lPointCount = 0;
	            	String sSQL = "";

	                for (PointF point : stroke.m_PointList) {
	                	
	                	// There is no column list, so values must follow the t_StrokeData CREATE
	                	// order: DrawingID, StrokeID, PointOrder, PointX, PointY. PointOrder
	                	// counts from 0 per stroke; three points get 0, 1 and 2, and LoadDrawing
	                	// sorts on it to restore the path.
	                	sSQL = "INSERT INTO " + TABLE_STROKEDATA + " " +
		        			"VALUES (" +
	            		 	Long.toString(drawingID) + "," +
	            		 	Long.toString(lNewStrokeID) + "," +
		        		 	Long.toString(lPointCount) + "," +
		        		 	Float.toString(point.x) + "," +
		        		 	Float.toString(point.y) + ")";
	                	
	                	m_iForceDatabase.execSQL(sSQL);
	                	
		        		lPointCount++;
	                }
	        		
	        	}
	        	
	        }
			
	        //Save the thumbnail to the database
	        Bitmap thumbnail = drawing.GenerateThumbnail(48);
	        saveDrawingThumbnail(drawingID, thumbnail);
	        
	        return drawingID;
	        
		} catch (Exception e) {
			e.printStackTrace();
			// Strokes may be flagged as saved without having been stored: the next save to this
			// target rewrites them all.
			if (bDefault) {
				drawing.bSavedAsDefault = false;
			} else {
				drawing.SavedAsFile = "";
			}
		}
		
		return drawingID;
    }
    
    
    /**
     * An empty string is returned when no drawing has this ID.
     */
    public String GetDrawingNameByID(Long drawingID) {

    	String sResult = "";
    	
    	Cursor cur = m_iForceDatabase.query(TABLE_DRAWINGS, null, COL_DRAWINGS_ID + "=?", new String[]{Long.toString(drawingID)}, null, null, COL_DRAWINGS_ID);
    		
    	int colDrawingName = 0;
        
        cur.moveToFirst();
        
        if (cur.getCount() > 0) {
            
        	colDrawingName = cur.getColumnIndex(COL_DRAWINGS_DRAWINGNAME);
            sResult = cur.getString(colDrawingName);
        }
        
        cur.close();
        
        return sResult;
    }
    
    public Drawing LoadDrawing(int PresetID, int DrawingIndex) {
        
    	Drawing dResult = null;
    	
    	// A drawing is returned only when exactly one row sits at this position. With none, or
    	// with duplicates, the result is null.
    	Cursor cur = m_iForceDatabase.query(TABLE_DRAWINGS, null, COL_DRAWINGS_DRAWINGARRAYPOSITION + "=? AND " + COL_DRAWINGS_PRESETID + "=?", new String[]{Integer.toString(DrawingIndex), Integer.toString(PresetID)}, null, null, null);
		
        int colDrawingName = 0;
        
        cur.moveToFirst();
        
        if (cur.getCount() == 1) {

            colDrawingName = cur.getColumnIndex(COL_DRAWINGS_DRAWINGNAME);
            
            dResult = LoadDrawing(cur.getString(colDrawingName), PresetID);
        }
        
        cur.close();

        return dResult;
    }
    
    /**
     * Loads a drawing into a drawing object.
     * 
     * @param sDrawingName name of the drawing within the preset
     * @return A loaded drawing object, or null if there is none
     */
    public Drawing LoadDrawing(String sDrawingName, long PresetID) throws SQLException {
        
    	long drawingID = -1;
    	
    	Cursor cur = m_iForceDatabase.query(TABLE_DRAWINGS, null, COL_DRAWINGS_PRESETID + "=? AND " + COL_DRAWINGS_DRAWINGNAME + "=?", new String[]{Long.toString(PresetID), sDrawingName}, null, null, null);
		
        int colDrawingID = 0;
        
        cur.moveToFirst();
        
        // With no drawing of this name in the preset, null is returned and no Drawing is created.
        if (cur.getCount() == 0) {
        	
        	//Nothing to load. Return null.
        	cur.close();
        	return null;
        }
        
        Drawing drawing = new Drawing();
        colDrawingID = cur.getColumnIndex(COL_DRAWINGS_ID);
        drawingID = cur.getLong(colDrawingID);
        
        drawing.setName(sDrawingName);
        
        cur.close();

        
    	// StrokeID is AUTOINCREMENT, so ordering by it returns strokes in the order they were
    	// saved.
    	cur = m_iForceDatabase.query(TABLE_STROKES, 
				null, 
				COL_STROKES_DRAWINGID + "=?", 
				new String[]{Long.toString(drawingID)}, 
				null, 
				null, 
				COL_STROKES_ID);
		
    	int colStrokeID = cur.getColumnIndex(COL_STROKES_ID);
    	int colStrokeWidth = cur.getColumnIndex(COL_STROKES_STROKEWIDTH);
    	int colColorR = cur.getColumnIndex(COL_STROKES_COLOR_R);
    	int colColorG = cur.getColumnIndex(COL_STROKES_COLOR_G);
    	int colColorB = cur.getColumnIndex(COL_STROKES_COLOR_B);
        
        cur.moveToFirst();
        
        // Loaded strokes are flagged as already saved to their source, so saving back to the same
        // target appends only strokes added afterwards.
        if (sDrawingName.compareTo(Drawing.DEFAULT_DRAWING_NAME) == 0) {
        	drawing.bSavedAsDefault = true;
        } else {
        	drawing.SavedAsFile = sDrawingName;
        }
        
        while (!cur.isAfterLast()) {

        	Long lStrokeID = cur.getLong(colStrokeID);
        	
        	int iStrokeWidth = cur.getInt(colStrokeWidth);
        	
        	int iR = cur.getInt(colColorR);
        	int iG = cur.getInt(colColorG);
        	int iB = cur.getInt(colColorB);
        	
        	Stroke stroke = new Stroke(iStrokeWidth);
        	
        	RGBColor color = new RGBColor(iR, iG, iB);
        	stroke.setColor(color);
        	
	        drawing.AddStroke(stroke);
	        
	        if (sDrawingName.compareTo(Drawing.DEFAULT_DRAWING_NAME) == 0) {
                stroke.m_SavedToDefault = true;
	        } else {
	        	stroke.m_SavedToFile = true;
	        }
	        
	        Cursor cur2 = m_iForceDatabase.query(
	        		TABLE_STROKEDATA, 
	        		null, 
	        		COL_STROKEDATA_DRAWINGID + "=" + Long.toString(drawingID) + " AND " + COL_STROKEDATA_STROKESID + "=" + Long.toString(lStrokeID), 
	        		null, 
	        		null, 
	        		null, 
	        		COL_STROKEDATA_POINTORDER);
	        
	    	int colPointX = cur2.getColumnIndex(COL_STROKEDATA_POINTX);
	    	int colPointY = cur2.getColumnIndex(COL_STROKEDATA_POINTY);
	        
	        cur2.moveToFirst();
	        
	        while (!cur2.isAfterLast()) {

	        	float pointX = cur2.getFloat(colPointX);
	        	float pointY = cur2.getFloat(colPointY);
	        	
	        	stroke.AddPoint(pointX, pointY);
		        
		        cur2.moveToNext();
	        }
	        
	        cur2.close();
	        
	        cur.moveToNext();
        }
        
        cur.close();

        return drawing;
    }
    
    
    
    
    
    /**
     * Points go first, then strokes, then, if asked, the drawing row. With bDeleteDrawing false
     * the row and its _id remain, so SaveDrawing can refill it.
     */
    private void DeleteDrawingData(Long lDrawingID, boolean bDeleteDrawing) throws SQLException {
    	
    	//1: Delete Stroke data
    	m_iForceDatabase.execSQL("DELETE FROM " + TABLE_STROKEDATA + " WHERE " + COL_STROKEDATA_DRAWINGID + " = " + lDrawingID);
    	
    	//2: Delete Strokes
    	m_iForceDatabase.execSQL("DELETE FROM " + TABLE_STROKES + " WHERE " + COL_STROKES_DRAWINGID + " = " + lDrawingID);
    	
    	//3: Delete drawing
    	if (bDeleteDrawing) {
    		m_iForceDatabase.execSQL("DELETE FROM " + TABLE_DRAWINGS + " WHERE " + COL_DRAWINGS_ID + " = " + lDrawingID);
    	}
    }
    
    /**
     * The drawing is found by (PresetID, name). If none matches, nothing is deleted.
     */
    private void DeleteDrawingData(String sDrawingName, long PresetID, boolean bDeleteDrawing) {

        int colDrawingID;
        long drawingID = -1;
    	
    	//1: Get DrawingID
    	Cursor cur = m_iForceDatabase.query(TABLE_DRAWINGS, null, COL_DRAWINGS_PRESETID + "=? AND " + COL_DRAWINGS_DRAWINGNAME + "=?", new String[]{Long.toString(PresetID), sDrawingName}, null, null, null);
        
        cur.moveToFirst();
        
        if (cur.getCount() == 0) {
        	//Nothing to delete.
        	cur.close();
        	return;
        }
        
    	colDrawingID = cur.getColumnIndex(COL_DRAWINGS_ID);
    	drawingID = cur.getLong(colDrawingID);
    	cur.close();

    	DeleteDrawingData(drawingID, bDeleteDrawing);
    	
    }

	/**
	 * Rows with OmitPresetID are ignored, so a preset never clashes with its own name.
	 */
	private boolean PresetNameExists(String PresetName, long OmitPresetID)
    {
        
        boolean bResult;
        
    	Cursor cur = m_iForceDatabase.query(TABLE_PRESETS, null, COL_PRESETS_NAME + "=? AND " + COL_PRESETS_ID + " <> ?", new String[]{PresetName, Long.toString(OmitPresetID)}, null, null, null);
    	
        cur.moveToFirst();
        
        bResult = (cur.getCount() > 0);
        
		cur.close();
        
		return bResult;
    }

	@Override
	public long savePreset(Preset preset) {
        
        String NewName;
        int iNameIncrement;
        
        long lPresetID = preset.getPresetID();
        
        try {

	        // Preset names are kept unique by appending " 1", " 2", … until free. For example, if
	        // "Magic" and "Magic 1" belong to other presets, this one becomes "Magic 2". The
	        // preset's own ID is excluded, so re-saving it under its current name keeps that name.
	        if (PresetNameExists(preset.getName(), lPresetID))
	        {
	        	iNameIncrement = 1;
	        	
	            NewName = preset.getName() + " " + iNameIncrement;
	            
	            while (PresetNameExists(NewName, lPresetID))
	            {
	                iNameIncrement++;
	                
		            NewName = preset.getName() + " " + iNameIncrement;
	            }
	            
	            preset.setName(NewName);
	            
	            
	        }
	        
			// -1 marks a preset never stored (LoadPreset(String) sets it when the name is not
			// found), so this branch inserts a new row; any other ID updates that row in place.
			if (lPresetID == -1) {
	        	
				// Create New Preset
				
				ContentValues values = new ContentValues();
				values.put(COL_PRESETS_NAME, preset.getName());
				
				m_iForceDatabase.insert(TABLE_PRESETS, null, values);
	        
				//get that preset we just created's ID
				Cursor cur2 = m_iForceDatabase.query(TABLE_PRESETS, null, COL_PRESETS_NAME + "=?", new String[]{preset.getName()}, null, null, null);
		        
				int colPresetID;
				cur2.moveToFirst();
				
				if (cur2.getCount() > 0) {

					//get preset ID
					colPresetID = cur2.getColumnIndex(COL_PRESETS_ID);
					lPresetID = cur2.getLong(colPresetID);
				}
				
				cur2.close();
				
				for (int i = 0; i < preset.getDrawingCount(); i++) {
					Drawing drawing = preset.getDrawingAt(i);
					
					//Set the name of the drawing so it is saved to the desired preset
					drawing.setName(preset.getName() + "_" + i);
					
					long drawingID = SaveDrawing(drawing, lPresetID, false);
					
					//Set position in array and associated PresetID
					m_iForceDatabase.execSQL(
							"UPDATE " + TABLE_DRAWINGS + " " +
							"SET " + COL_DRAWINGS_DRAWINGARRAYPOSITION + "=" + i +  ", " + 
							COL_DRAWINGS_PRESETID + "=" + lPresetID + "  " + 
							"WHERE " + COL_DRAWINGS_ID + "=" + drawingID);
				}
	
	        	
	        } else {
	        	
	        	//Update Preset
                
				//Update preset name
				ContentValues args = new ContentValues();
				args.put(COL_PRESETS_NAME, preset.getName());
				m_iForceDatabase.update(TABLE_PRESETS, args, COL_PRESETS_ID + "=?", new String[]{Long.toString(lPresetID)});
				
				// Existing drawings keep the names they were saved under. A renamed preset's
				// drawings keep their old "<name>_<index>" names.
				for (int i = 0; i < preset.getDrawingCount(); i++) {
					Drawing drawing = preset.getDrawingAt(i);
					
					long drawingID = SaveDrawing(drawing, lPresetID, false);
					
					//Now set the position in the builtin preset array for the drawing and the associated PresetID
					m_iForceDatabase.execSQL(
							"UPDATE " + TABLE_DRAWINGS + " " +
							"SET " + COL_DRAWINGS_DRAWINGARRAYPOSITION + "=" + i +  ", " + 
							COL_DRAWINGS_PRESETID + "=" + lPresetID + "  " + 
							"WHERE " + COL_DRAWINGS_ID + "=" + drawingID);
				}
	        }
		
		
        } catch (Exception e) {
        	e.printStackTrace();
        }

		return lPresetID;
	}

	@Override
	public Cursor loadPresetList() {
		return fetchAllPresets();
	}

	@Override
	public void deletePreset(long presetID) {
		// The boolean result of DeletePreset is discarded.
		DeletePreset(presetID);
	}
	
    public void scalePreset (double scaleFactor) {
    	// There is no WHERE clause, so every point of every drawing in every preset is scaled.
    	// With factor 0.5, (200, 100) becomes (100, 50). Stroke widths are not changed.
    	String sSQL = "UPDATE " + TABLE_STROKEDATA + " SET " + COL_STROKEDATA_POINTX + " = " + COL_STROKEDATA_POINTX + " * " + scaleFactor + ", " + COL_STROKEDATA_POINTY + " = " + COL_STROKEDATA_POINTY + " * " + scaleFactor;
        m_iForceDatabase.execSQL(sSQL);
    }

	@Override
	public Preset loadPreset(Long lPresetID) {
		return LoadPreset(lPresetID);
	}
    
	//
	// copyFile				This is just a 'convenience' method to copy a file.
	//

    void copyFile(File src, File dst) throws IOException {
        FileChannel inChannel = new FileInputStream(src).getChannel();
        FileChannel outChannel = null;
        try
        {
            outChannel = new FileOutputStream(dst).getChannel();
            // Copies from position 0 through the source's current size. Both channels are closed
            // in the finally block even if opening the destination or the transfer throws.
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } finally {
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }
    }

}
