/*
 * Opens the app's SQLite database, library.db, through ORMLite. It creates the folio table when
 * the database file is first created and hands out the folio DAO, keyed by string id.
 */
package com.prilano.COSMETICS.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.prilano.COSMETICS.model.Folio;

import java.sql.SQLException;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The app's SQLite database, through ORMLite.
 */
@Singleton
public class PersistenceManager extends OrmLiteSqliteOpenHelper
{
    private static final String DATABASE_NAME = "library.db";
    /**
     * The helper compares this number with the version stored in the database file to decide
     * whether to call onUpgrade.
     */
    private static final int DATABASE_VERSION = 1;

    @Inject
    public PersistenceManager(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource)
    {
        try
        {
            TableUtils.createTable(connectionSource, Folio.class);
        }
        catch (SQLException e)
        {
            // onCreate cannot throw a checked exception, so a failure to create the table is
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion)
    {
    }

    public Dao<Folio, String> getFolioDao() throws SQLException
    {
        // getDao builds the DAO from the annotations on Folio.
        return getDao(Folio.class);
    }
}
