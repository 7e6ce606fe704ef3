/*
 * Runs a content provider query that can be paged and sorted, choosing how to build the request
 * from the platform level. executeQuery checks the running API level and hands the same arguments
 * to one of two private builders. On API 30 and above, limit, offset, selection and sort go into a
 * Bundle of ContentResolver query args. Below that, limit and offset are written into a "limit"
 * query parameter on the uri, and the sort columns are joined into an order string. Any argument
 * left null is not sent.
 */
package io.invideo.muses.androidInvideo.mediapicker.util

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import androidx.annotation.RequiresApi

import io.invideo.muses.androidInvideo.mediapicker.provider.SortDirection

suspend fun executeQuery(
    context: Context,
    uri: Uri,
    projection: Array<String>?,
    selection: String? = null,
    selectionArgs: Array<String>? = null,
    sortColumn: Array<String>? = null,
    sortDirection: SortDirection? = null,
    limit: Int? = null,
    offset: Int? = null,
): Cursor? {
    // The check matches the RequiresApi(R) annotation on the Bundle-based builder, so that builder
    // is never reached on older devices.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        executeForAndAboveAndroidR(
            context,
            uri,
            projection,
            selection,
            selectionArgs,
            sortColumn,
            sortDirection,
            limit,
            offset
        )
    } else {
        execute(
            context,
            uri,
            projection,
            selection,
            selectionArgs,
            sortColumn,
            sortDirection,
            limit,
            offset
        )
    }
}

/**
 * Support for Android 11 (API 30) and above
 *
 * Passes limit, offset, selection and sort order as query args
 */
@RequiresApi(Build.VERSION_CODES.R)
private fun executeForAndAboveAndroidR(
    context: Context,
    uri: Uri,
    projection: Array<String>?,
    selection: String? = null,
    selectionArgs: Array<String>? = null,
    sortColumn: Array<String>? = null,
    sortDirection: SortDirection? = null,
    limit: Int? = null,
    offset: Int? = null
): Cursor? {
    //Build query args
    val queryArgs = Bundle().apply {
        if (limit != null) putInt(ContentResolver.QUERY_ARG_LIMIT, limit)
        if (offset != null) putInt(ContentResolver.QUERY_ARG_OFFSET, offset)
        if (selection != null) putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection)
        if (selectionArgs != null) putStringArray(
            ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS,
            selectionArgs
        )
        if (sortColumn != null) putStringArray(
            ContentResolver.QUERY_ARG_SORT_COLUMNS,
            sortColumn
        )
        if (sortDirection != null) {
            // Any direction other than DIRECTION_ASC maps to descending.
            val direction = if (sortDirection == SortDirection.DIRECTION_ASC) {
                ContentResolver.QUERY_SORT_DIRECTION_ASCENDING
            } else ContentResolver.QUERY_SORT_DIRECTION_DESCENDING
            putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, direction)
        }

    }

    // Uses the Bundle overload with no cancellation signal, and returns whatever the resolver
    // gives, which may be null.
    return context.contentResolver.query(
        uri,
        projection,
        queryArgs,
        null
    )
}

/**
 * Support for Android 10 (API 29) and below
 *
 * Passes limit and offset as a "limit" query parameter on the uri
 */
private fun execute(
    context: Context,
    uri: Uri,
    projection: Array<String>?,
    selection: String? = null,
    selectionArgs: Array<String>? = null,
    sortColumn: Array<String>? = null,
    sortDirection: SortDirection? = null,
    limit: Int? = null,
    offset: Int? = null
): Cursor? {
    //Build Query Uri
    val queryUri = uri.buildUpon().apply {
        // Offset comes first, then limit, separated by a comma. A limit of 20 with an offset of 40
        // gives "limit=40,20", and a limit of 20 alone gives "limit=20". An offset without a limit
        // is dropped.
        if (limit != null) appendQueryParameter(
            "limit",
            "${if (offset != null) "$offset," else ""}$limit"
        )
    }.build()

    // Columns are joined with ", ", and the direction's order text is appended once after the last
    // column. So ["a", "b"] becomes "a, b" followed by a space and that text. A direction without
    // columns is ignored.
    val sortOrder = if (sortColumn != null) {
        var sort = TextUtils.join(", ", sortColumn)
        if (sortDirection != null) {
            sort += " ${sortDirection.order}"
        }
        sort
    } else null
    // selection and selectionArgs pass through unchanged; paging is carried only in queryUri.
    return context.contentResolver.query(
        queryUri,
        projection,
        selection,
        selectionArgs,
        sortOrder,
    )
}
