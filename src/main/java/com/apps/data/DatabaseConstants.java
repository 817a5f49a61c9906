/*
 * Names the database file, the weight table and its columns, which the connector uses for its
 * CREATE statement, queries and cursor lookups. Creation uses IF NOT EXISTS, so unless the schema
 * version is raised, renaming a column leaves existing installs with the old name.
 */
package com.apps.data;

public final class DatabaseConstants {

	public static final String DATABASE_NAME = "dbBodyController";
    public static final String TABLE_WEIGHT = "weight";
    public static final String WEIGHT_ID = "weight_id";
	public static final String WEIGHT_DATE = "weight_date";
	public static final String WEIGHT_PESO = "weight_peso";
    public static final String WEIGHT_ALTEZZA = "weight_altezza";
	public static final String WEIGHT_NOTE = "weight_note";
    public static final String WEIGHT_PHOTO1 = "weight_photo1";
    public static final String WEIGHT_PHOTO2 = "weight_photo2";
    public static final String WEIGHT_PHOTO3 = "weight_photo3";
    public static final String WEIGHT_PREFERITI = "weight_rated";
}
