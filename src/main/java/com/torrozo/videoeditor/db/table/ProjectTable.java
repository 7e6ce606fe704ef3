/*
 * Maps ProjectModel objects to rows of an SQLite table and back, one column per model property.
 * CREATE_TABLE defines the schema that every read and write here relies on. Writes build
 * ContentValues from model getters and hand them to base-class insert helpers. Reads query the
 * table and pass each cursor row through extractProject. Rows are keyed by an autoincrement id, so
 * new projects leave it out while updates carry it, and every extracted model gets null as its
 * final constructor argument.
 */
package com.torrozo.videoeditor.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torrozo.videoeditor.model.ProjectModel;

import java.util.ArrayList;
import java.util.List;

public class ProjectTable extends BaseTable<ProjectModel> {

    /**
     * Row key; because it is AUTOINCREMENT, createNew leaves it out and the database assigns the
     * next value.
     */
    private static final String ID = "_id";
    //шлях до основного ролика
    private static final String NAME = "nameProject";
    //розмір основного відео на момент вибору
    private static final String SIZE = "size";
    //айпі основного ролика
    private static final String LOCATION = "location";
    //коефіціент аспекту (пртягс/квадрат/ландшафт)
    public static final String ASPECT_VALUE = "aspect";
    //критерії обрізки вільні/не
    private static final String NO_CROP = "noCrop";
    //apply filters
    private static final String FILTER = "filter";
    //видалення ватермарки
    private static final String TURN_OFF_WATERMARK = "turnOffWatermark";

    /**
     * Shift offsets are stored in DOUBLE columns but read back as float.
     */
    private static final String SHIFT_X = "shiftX";
    private static final String SHIFT_Y = "shiftY";

    /**
     * Each transition has a type column and a paired millisecond-length column.
     */
    private static final String START_TRANSITION = "startTransition";
    private static final String START_TRANSITION_LENS = "startTransitionMs";

    private static final String END_TRANSITION = "endTransition";
    private static final String END_TRANSITION_LENS = "endTransitionMs";

    public static final String TABLE_NAME = "projects";

    /**
     * Schema run when the table is created; the column names here must match the constants used by
     * every query, so renaming a constant changes both the schema and what reads expect from
     * existing databases.
     */
    public static final String CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME + " (" +
                    ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    NAME + " TEXT, " +
                    SIZE + " INTEGER, " +
                    LOCATION + " INTEGER, " +
                    ASPECT_VALUE + " DOUBLE, " +
                    NO_CROP + " INTEGER, " +
                    FILTER + " INTEGER, " +
                    TURN_OFF_WATERMARK + " INTEGER, " +
                    SHIFT_X + " DOUBLE, " +
                    SHIFT_Y + " DOUBLE, " +
                    START_TRANSITION + " INTEGER, " +
                    START_TRANSITION_LENS + " INTEGER, " +
                    END_TRANSITION + " INTEGER, " +
                    END_TRANSITION_LENS + " INTEGER " +
                    ");";

    public ProjectTable(SQLiteDatabase database) {
        super(database);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public void update(ProjectModel model) {
        // Includes the existing id so the row is written under the same key, unlike createNew; the
        // values go to the base-class insert helper.
        ContentValues contentValues = new ContentValues();
        contentValues.put(ID, model.getIdProject());
        contentValues.put(NAME, model.getNameProject());
        contentValues.put(SIZE, model.getSize());
        contentValues.put(LOCATION, model.getLocalization());
        contentValues.put(ASPECT_VALUE, model.getAspectRatio());
        // Boolean flags are put directly; extractProject reads them back as true only when the
        // stored integer equals 1.
        contentValues.put(NO_CROP, model.isNoCrop());
        contentValues.put(FILTER, model.getFilter());
        contentValues.put(TURN_OFF_WATERMARK, model.isTurnOffWatermark());
        contentValues.put(SHIFT_X, model.getShiftX());
        contentValues.put(SHIFT_Y, model.getShiftY());
        contentValues.put(START_TRANSITION, model.getStartTransition());
        contentValues.put(START_TRANSITION_LENS, model.getStartTransitionMs());
        contentValues.put(END_TRANSITION, model.getEndTransition());
        contentValues.put(END_TRANSITION_LENS, model.getEndTransitionMs());
        insert(contentValues);
    }

    @Override
    public void createNew(ProjectModel projectModel) {
        // No id is put, so the database picks it; getLastId can read it back afterwards because
        // autoincrement ids only grow.
        ContentValues contentValues = new ContentValues();
        contentValues.put(NAME, projectModel.getNameProject());
        contentValues.put(SIZE, projectModel.getSize());
        contentValues.put(LOCATION, projectModel.getLocalization());
        contentValues.put(ASPECT_VALUE, projectModel.getAspectRatio());
        contentValues.put(NO_CROP, projectModel.isNoCrop());
        contentValues.put(FILTER, projectModel.getFilter());
        contentValues.put(TURN_OFF_WATERMARK, projectModel.isTurnOffWatermark());
        contentValues.put(SHIFT_X, projectModel.getShiftX());
        contentValues.put(SHIFT_Y, projectModel.getShiftY());
        contentValues.put(START_TRANSITION, projectModel.getStartTransition());
        contentValues.put(START_TRANSITION_LENS, projectModel.getStartTransitionMs());
        contentValues.put(END_TRANSITION, projectModel.getEndTransition());
        contentValues.put(END_TRANSITION_LENS, projectModel.getEndTransitionMs());
        insertIncrement(contentValues);
    }

    public List<ProjectModel> getProjectsWithoutResources() {
        List<ProjectModel> list = new ArrayList<>();
        // Ordering by id descending lists the most recently created projects first.
        Cursor cursor = database.query(TABLE_NAME, null, null, null, null, null, ID + " DESC");
        if (cursor.moveToFirst()) {
            do {
                ProjectModel projectModel = extractProject(cursor);
                list.add(projectModel);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    public ProjectModel getProject(int idProject) {
        // If no row has this id, the blank model from the no-argument constructor is returned
        // instead of null.
        ProjectModel projectModel = new ProjectModel();
        Cursor cursor = database.query(TABLE_NAME, null, ID + "=?", new String[]{String.valueOf(idProject)},
                null, null, null);
        if (cursor.moveToFirst()) {
            projectModel = extractProject(cursor);
        }
        cursor.close();
        return projectModel;
    }

    public int getLastId() {
        // Only the first row of the descending query is read, which holds the highest id; on an
        // empty table the id comes from a blank ProjectModel, and that class decides its value.
        ProjectModel projectModel = new ProjectModel();
        Cursor cursor = database.query(TABLE_NAME, null, null, null, null, null, ID + " DESC");
        if (cursor.moveToFirst()) {
            projectModel = extractProject(cursor);
        }
        cursor.close();
        return projectModel.getIdProject();
    }

    private ProjectModel extractProject(Cursor cursor) {
        // Column indexes are looked up by name for each row, so column order does not matter, but
        // every column must be in the result; the null projections in the queries above return all
        // columns.
        int id = cursor.getInt(cursor.getColumnIndex(ID));
        String name = cursor.getString(cursor.getColumnIndex(NAME));
        int size = cursor.getInt(cursor.getColumnIndex(SIZE));
        String localization = cursor.getString(cursor.getColumnIndex(LOCATION));
        float aspectRatio = cursor.getFloat(cursor.getColumnIndex(ASPECT_VALUE));
        boolean isNoCrop = cursor.getInt(cursor.getColumnIndex(NO_CROP)) == 1;
        int filter = cursor.getInt(cursor.getColumnIndex(FILTER));
        boolean isTurnOffWatermark = cursor.getInt(cursor.getColumnIndex(TURN_OFF_WATERMARK)) == 1;

        float shiftX = cursor.getFloat(cursor.getColumnIndex(SHIFT_X));
        float shiftY = cursor.getFloat(cursor.getColumnIndex(SHIFT_Y));

        int startTransition = cursor.getInt(cursor.getColumnIndex(START_TRANSITION));
        int startTransitionMs = cursor.getInt(cursor.getColumnIndex(START_TRANSITION_LENS));
        int endTransition = cursor.getInt(cursor.getColumnIndex(END_TRANSITION));
        int endTransitionMs = cursor.getInt(cursor.getColumnIndex(END_TRANSITION_LENS));

        // Argument order differs from column order: both transition types come before both
        // lengths. For example, a row with startTransition 2, startTransitionMs 500, endTransition
        // 3 and endTransitionMs 700 passes 2, 3, 500, 700.
        return new ProjectModel(id, name, size, localization, aspectRatio, isNoCrop, filter,
                isTurnOffWatermark, shiftX, shiftY,
                startTransition, endTransition, startTransitionMs, endTransitionMs, null);
    }

    public void delete(int idProject) {
        // The int id is joined into the where clause rather than bound as an argument; an id with
        // no row deletes nothing.
        database.delete(TABLE_NAME, ID + "=" + idProject, null);
    }
}
