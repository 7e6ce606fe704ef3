/*
 * Keeps the app's projects in SQLite and the current project's id in SharedPreferences. Project
 * rows go through ProjectTable. Every video, audio and text part is one row of the parts table,
 * keyed by project id, type and part id, so writing a part whose key already exists replaces that
 * row. Reads first turn each row into a map from column to value and then build the part from that
 * map, reading missing numbers as 0. Calls on the current project read its id from preferences
 * each time, and the calls that write create and select a project first when none is current.
 */
package com.torrozo.videoeditor.db

import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.torrozo.videoeditor.db.table.ProjectTable
import com.torrozo.videoeditor.model.AudioPart
import com.torrozo.videoeditor.model.MediaPart
import com.torrozo.videoeditor.model.Project
import com.torrozo.videoeditor.model.ProjectModel
import com.torrozo.videoeditor.model.TextPart
import com.torrozo.videoeditor.model.VideoPart
import java.io.File

/**
 * The app's projects and their parts in a SQLite database (tables projects and parts), and which project is
 * the current one (the one the editor, camera and gallery work on; 0 = none yet).
 */
class DataManager(context: Context, private val sp: SharedPreferences) :
    SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    /**
     * Runs once, when the database file is first created. Both tables are made here, so an
     * existing database keeps the schema it was created with.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(ProjectTable.CREATE_TABLE)
        db.execSQL(CREATE_PARTS_TABLE)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit

    /**
     * A new ProjectTable is built on every access, over the writable database that
     * SQLiteOpenHelper opens once and then reuses.
     */
    private val projectTable: ProjectTable get() = ProjectTable(writableDatabase)

    // ---------------- projects ----------------

    fun getAllProjects(): List<ProjectModel> = projectTable.projectsWithoutResources.onEach { it.project = loadProject(it.idProject) }

    /**
     * Inserts an empty ProjectModel but doesn't return its id, so callers read the id afterwards
     * through getLastProjectId, as steyId does.
     */
    fun createNewProjectId() {
        projectTable.createNew(ProjectModel())
    }

    fun getLastProjectId(): Int = projectTable.lastId

    /**
     * apply writes to disk in the background but updates the in-memory value at once, so a
     * getCurrentId right after this call already sees the new id; steyId relies on that.
     */
    fun setCurrentId(id: Int) {
        sp.edit().putInt(CURRENT_PROJECT_ID, id).apply()
    }

    /**
     * 0 is the default when nothing has been saved, and it means no project is current.
     */
    fun getCurrentId(): Int = sp.getInt(CURRENT_PROJECT_ID, 0)

    fun updateProject(projectModel: ProjectModel) {
        projectTable.update(projectModel)
    }

    /**
     * Parts are matched only by project id, so the project's video, audio and text rows all go
     * with it.
     */
    fun deleteProjectModel(idProject: Int) {
        projectTable.delete(idProject)
        writableDatabase.delete(PARTS_TABLE, "$PROJECT_ID=?", arrayOf(idProject.toString()))
    }

    /**
     * The part is written under its own idProject, so it must already carry its project. The type
     * column gets the ordinal of part.type. Calling this again with the same project, type and id
     * overwrites the row instead of adding one.
     */
    fun createNewPart(part: MediaPart) {
        writePart(part.idProject, part.type.ordinal, part.id, partValues(part))
    }

    // ---------------- the current project ----------------

    fun getSteyProject(): Project = loadProject(getCurrentId())

    /**
     * Reads the current id without creating a project, unlike the update methods below.
     */
    fun getSteyProjectModel(): ProjectModel = projectTable.getProject(getCurrentId())

    /**
     * The model's own id is overwritten, so the model is always saved as the current project,
     * which is created first if there is none.
     */
    fun updateSteyProject(projectModel: ProjectModel) {
        projectModel.idProject = steyId()
        updateProject(projectModel)
    }

    /**
     * Parts come back in part id order, because readParts sorts by PART_ID.
     */
    fun getSteyVideos(): MutableList<VideoPart> = readParts(getCurrentId(), TYPE_VIDEO).map(::videoPart).toMutableList()

    fun getSteyAudios(): MutableList<AudioPart> = readParts(getCurrentId(), TYPE_AUDIO).map(::audioPart).toMutableList()

    /**
     * Same as createNewPart, except the part is moved to the current project first. For example, a
     * part with idProject 3 while project 7 is current is saved under 7.
     */
    fun updateSteyPart(part: MediaPart) {
        part.idProject = steyId()
        createNewPart(part)
    }

    /**
     * A text part stores only its text, start and end; the path, speed and size columns of its row
     * stay null.
     */
    fun updateSteyPart(part: TextPart) {
        val values = ContentValues().apply {
            put(TEXT, part.text)
            put(START_MS, part.startTimeMs)
            put(END_MS, part.endTimeMs)
        }
        writePart(steyId(), TYPE_TEXT, part.id, values)
    }

    /**
     * The current project's id; with none current (0), a new project is made and made current, as
     * CameraLoadAsync does, so what is saved belongs to a listed project.
     */
    private fun steyId(): Int {
        // With no current project, one is inserted and the table's last id is taken as its id and
        // made current before that id is returned.
        if (getCurrentId() == 0) {
            createNewProjectId()
            setCurrentId(getLastProjectId())
        }
        return getCurrentId()
    }

    /**
     * These remove only the current project's rows of one type. They call getCurrentId directly,
     * so with no project current they match project 0.
     */
    fun deleteSteyVideos() = deleteParts(TYPE_VIDEO)

    fun deleteSteyAudios() = deleteParts(TYPE_AUDIO)

    fun deleteSteyTexts() = deleteParts(TYPE_TEXT)

    /**
     * At most one row matches, because project, type and part id together form the primary key.
     */
    fun deleteSteyVideoPart(id: Int) {
        writableDatabase.delete(PARTS_TABLE, "$PROJECT_ID=? AND $TYPE=? AND $PART_ID=?",
            arrayOf(getCurrentId().toString(), TYPE_VIDEO.toString(), id.toString()))
    }

    // ---------------- rows ----------------

    private fun loadProject(idProject: Int): Project {
        // Each of the three types is read by its own query and handed to the Project as a new
        // mutable list in part id order.
        val project = Project.getProject(true)
        project.setVideoParts(readParts(idProject, TYPE_VIDEO).map(::videoPart).toMutableList())
        project.setAudioParts(readParts(idProject, TYPE_AUDIO).map(::audioPart).toMutableList())
        project.setTextParts(readParts(idProject, TYPE_TEXT).map(::textPart).toMutableList())
        return project
    }

    private fun deleteParts(type: Int) {
        writableDatabase.delete(PARTS_TABLE, "$PROJECT_ID=? AND $TYPE=?", arrayOf(getCurrentId().toString(), type.toString()))
    }

    /**
     * The key columns are put last, so they override any values of the same name already in the
     * map. CONFLICT_REPLACE deletes the row with the same project, type and part id and inserts
     * this one, so any column not in values ends up null.
     */
    private fun writePart(idProject: Int, type: Int, id: Int, values: ContentValues) {
        values.put(PROJECT_ID, idProject)
        values.put(TYPE, type)
        values.put(PART_ID, id)
        writableDatabase.insertWithOnConflict(PARTS_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /**
     * The columns that every media part shares come first. The when adds the video-only columns,
     * and an audio part's title goes into the text column that text parts also use. Any other
     * MediaPart subtype gets only the shared columns.
     */
    private fun partValues(part: MediaPart) = ContentValues().apply {
        put(PATH, part.absolutePath)
        put(DURATION_MS, part.originalDurationMs)
        put(START_MS, part.startTimeMs)
        put(END_MS, part.endTimeMs)
        put(SPEED, part.speed)
        when (part) {
            is VideoPart -> {
                put(WIDTH, part.width)
                put(HEIGHT, part.height)
                put(FROM_IMAGE, part.isFromImage)
                put(ROTATION, part.rotation)
                put(COVER, part.coverPath)
            }
            is AudioPart -> put(TEXT, part.title)
        }
    }

    /**
     * Each row becomes a map from column name to a Long, Double, String or null, chosen by the
     * type SQLite stored, so the part builders below don't depend on column order. For example, a
     * speed of 1.5 comes back as the Double 1.5 and float() narrows it. Blobs fall through to
     * getString. The use block closes the cursor even if reading throws.
     */
    private fun readParts(idProject: Int, type: Int): List<Map<String, Any?>> {
        val rows = ArrayList<Map<String, Any?>>()
        readableDatabase.query(PARTS_TABLE, null, "$PROJECT_ID=? AND $TYPE=?", arrayOf(idProject.toString(), type.toString()),
            null, null, PART_ID).use { cursor ->
            while (cursor.moveToNext()) {
                // associate keeps the last value for a repeated column name; the parts table's
                // column names are all different.
                rows += cursor.columnNames.indices.associate { index ->
                    cursor.getColumnName(index) to when (cursor.getType(index)) {
                        Cursor.FIELD_TYPE_INTEGER -> cursor.getLong(index)
                        Cursor.FIELD_TYPE_FLOAT -> cursor.getDouble(index)
                        Cursor.FIELD_TYPE_NULL -> null
                        else -> cursor.getString(index)
                    }
                }
            }
        }
        return rows
    }

    /**
     * from_image was put as a Boolean, which SQLite stores as the integer 1 or 0, so it is
     * compared with 1 here.
     */
    private fun videoPart(row: Map<String, Any?>) = VideoPart(row.int(PART_ID), File(row.string(PATH)), row.int(WIDTH), row.int(HEIGHT),
        row.long(DURATION_MS), row.int(FROM_IMAGE) == 1, row.int(PROJECT_ID)).apply {
        rotation = row.float(ROTATION)
        coverPath = row.string(COVER)
        setSpeedAndTimes(this, row)
    }

    /**
     * The audio title is read back from the text column, where partValues put it.
     */
    private fun audioPart(row: Map<String, Any?>) = AudioPart(row.int(PART_ID), File(row.string(PATH)), row.long(DURATION_MS), row.string(TEXT)).apply {
        idProject = row.int(PROJECT_ID)
        setSpeedAndTimes(this, row)
    }

    private fun textPart(row: Map<String, Any?>) = TextPart().apply {
        id = row.int(PART_ID)
        // A null text column becomes an empty string.
        text = row.string(TEXT) ?: ""
        startTimeMs = row.long(START_MS) // moves the end along, to start + the text's length: the saved end
    }

    /**
     * Times and speed are set after the part is constructed, from the row; a null speed reads as
     * 0f through float().
     */
    private fun setSpeedAndTimes(part: MediaPart, row: Map<String, Any?>) {
        part.startTimeMs = row.long(START_MS)
        part.endTimeMs = row.long(END_MS)
        part.speed = row.float(SPEED)
    }

    /**
     * A missing or null column reads as 0. readParts gives a Long or a Double, and the Number cast
     * narrows either one, e.g. 2.9 read as an int becomes 2.
     */
    private fun Map<String, Any?>.int(column: String) = (get(column) as Number? ?: 0).toInt()
    private fun Map<String, Any?>.long(column: String) = (get(column) as Number? ?: 0).toLong()
    private fun Map<String, Any?>.float(column: String) = (get(column) as Number? ?: 0).toFloat()
    /**
     * Only text columns are read with this; a null column stays null.
     */
    private fun Map<String, Any?>.string(column: String) = get(column) as String?

    companion object {
        private const val DATABASE_NAME = "projects.db"
        private const val DATABASE_VERSION = 1
        // Preferences key that holds the current project's id.
        private const val CURRENT_PROJECT_ID = "current_project_id"

        private const val PARTS_TABLE = "parts"
        private const val PROJECT_ID = "project_id"
        private const val TYPE = "type"
        private const val PART_ID = "part_id"
        private const val PATH = "path"
        private const val DURATION_MS = "duration_ms"
        private const val START_MS = "start_ms"
        private const val END_MS = "end_ms"
        private const val SPEED = "speed"
        private const val WIDTH = "width"
        private const val HEIGHT = "height"
        private const val FROM_IMAGE = "from_image"
        private const val ROTATION = "rotation"
        private const val COVER = "cover"
        private const val TEXT = "text"
        // Values of the type column; together with project id and part id they form the key.
        private const val TYPE_VIDEO = 0
        private const val TYPE_AUDIO = 1
        private const val TYPE_TEXT = 2

        // The composite primary key is what lets CONFLICT_REPLACE in writePart update a part in
        // place, with one row per project, type and part id. Speed and rotation are declared
        // DOUBLE, which SQLite stores with REAL affinity.
        private const val CREATE_PARTS_TABLE = "CREATE TABLE $PARTS_TABLE ($PROJECT_ID INTEGER NOT NULL, $TYPE INTEGER NOT NULL, " +
            "$PART_ID INTEGER NOT NULL, $PATH TEXT, $DURATION_MS INTEGER, $START_MS INTEGER, $END_MS INTEGER, $SPEED DOUBLE, " +
            "$WIDTH INTEGER, $HEIGHT INTEGER, $FROM_IMAGE INTEGER, $ROTATION DOUBLE, $COVER TEXT, $TEXT TEXT, " +
            "PRIMARY KEY ($PROJECT_ID, $TYPE, $PART_ID))"
    }
}
