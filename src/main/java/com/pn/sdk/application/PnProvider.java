/*
 * Uses the content provider lifecycle only to call PnApplication.initPnProvider with its context
 * when the process starts. onCreate returns true, so the provider counts as loaded. Every data
 * method does nothing and returns null or zero.
 */
package com.pn.sdk.application;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * 应用启动时由系统创建(在Application.onCreate之前), 初始化AlraLor
 */
public class PnProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        PnApplication.initPnProvider(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
